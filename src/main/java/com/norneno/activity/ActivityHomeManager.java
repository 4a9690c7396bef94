/*
 * Back-office home screen: shows a fixed 首页 title bar, links two text entries to the work-center
 * and user-profile-list screens, and loads a role-specific background image. onCreate binds views
 * in initHead and initView before initListener attaches handlers, since the handlers dereference
 * those fields.
 */
package com.norneno.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.norneno.base.R;
import com.norneno.suyibase.BaseActivity;
import com.norneno.suyibase.MyApplication;
import com.norneno.util.CHttpUtils;
import com.norneno.util.Version;

import org.json.JSONObject;

/**
 * 后台主页面
 * 
 */
public class ActivityHomeManager extends BaseActivity {
	ImageButton ib_back, ib_right;
	TextView tv_title;
	TextView tv_partnerhomepage ;//兼职主页 
	TextView tv_userprofile_list;//用户画像
	
	ImageView iv_bg;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_manager);

		initHead();
		initView();
		initListener();
		new Version(this, false).getVersionInfo();
		updataBg();
	}

	private void initHead() {
		ib_back = (ImageButton) findViewById(R.id.ib_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		ib_right = (ImageButton) findViewById(R.id.ib_right);

		// Only the title is shown in the header; back and right buttons are hidden.
		ib_back.setVisibility(View.GONE);
		tv_title.setVisibility(View.VISIBLE);
		ib_right.setVisibility(View.GONE);

		tv_title.setText("首页");
	}

	private void initView() {
		tv_partnerhomepage=(TextView) findViewById(R.id.tv_partnerhomepage);
		tv_userprofile_list=(TextView) findViewById(R.id.tv_userprofile_list);
		iv_bg = (ImageView) findViewById(R.id.iv_bg);
	}

	private void initListener() {
		tv_partnerhomepage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openActivity(ActivityWrokCenter.class);
			}
		});
		tv_userprofile_list.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openActivity(ActivityUserprofileList.class);
			}
		});
	}
	/**
	 * Posts user_id and the current role to the homepic endpoint; the reply's "data" string is
	 * treated as an image address and shown in iv_bg by the shared bitmapUtils. Any failure,
	 * including a missing "data" key, only prints a stack trace and leaves the background
	 * unchanged.
	 */
	private void updataBg() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", userInfo.userId);
		params.addBodyParameter("role", userInfo.role + "");
		CHttpUtils cHttpUtils = new CHttpUtils(this) {
			@Override
			public void RequestCallBackOk(Boolean isOk, JSONObject jsonObject) {
				if (isOk) {
					try {
						MyApplication.bitmapUtils.display(iv_bg, jsonObject.getString("data"));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		};

		cHttpUtils.execute(HttpRequest.HttpMethod.POST, getString(R.string.homepic), params);
	}
	
	@Override
	public void onBackPressed() {
		// Back calls the base class's exit() rather than the default finish, as the job home
		// screen does.
		exit();
	}
}
