/*
 * Shows the about screen. The header has a back button and a title, and the version row first
 * shows the installed version name. At launch the screen asks the server whether a newer version
 * exists and, if one does, shows that version instead. Clicking the version row asks a Version
 * helper for version info, and the other two rows open the introduction and about-us screens.
 * onCreate finds the views before it starts the request, because the response callback writes to
 * tv_version_info.
 */
package com.norneno.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.norneno.base.R;
import com.norneno.suyibase.BaseActivity;
import com.norneno.util.AppUtils;
import com.norneno.util.CHttpUtils;
import com.norneno.util.Common;
import com.norneno.util.Version;

import org.json.JSONObject;

/**
 * 关于
 * 
 */
public class ActivityAbout extends BaseActivity {

	ImageButton ib_back;
	TextView tv_title;
	ImageButton ib_right;
	LinearLayout ll_version_updata;// 版本更新
	LinearLayout ll_introduce;// 软件介绍
	LinearLayout ll_about_us;// 关于我们
	/**
	 * Null until the first click on the version row, then reused by later clicks.
	 */
	Version version;
	TextView tv_version_info;// 版本信息

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		initHead();
		initView();
		initListener();
		getVersionInfo();
	}

	private void initHead() {
		ib_back = (ImageButton) findViewById(R.id.ib_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		ib_right = (ImageButton) findViewById(R.id.ib_right);
		ib_back.setVisibility(View.VISIBLE);
		tv_title.setVisibility(View.VISIBLE);
		ib_right.setVisibility(View.GONE);
		tv_title.setText("关于");
		ib_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				myfinish();
			}
		});
	}

	private void initView() {
		ll_version_updata = (LinearLayout) findViewById(R.id.ll_version_updata);
		tv_version_info = (TextView) findViewById(R.id.tv_version_info);
		ll_introduce = (LinearLayout) findViewById(R.id.ll_introduce);
		ll_about_us = (LinearLayout) findViewById(R.id.ll_about_us);
	}

	private void initListener() {
		ll_version_updata.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// Builds the helper only when Common.empty reports none yet, so repeated
					// clicks share one instance; any exception from it is swallowed and the click
					// does nothing visible.
					if (Common.empty(version)) {
						version = new Version(ActivityAbout.this, true);
					}
					version.getVersionInfo();
				} catch (Exception e) {
				}
			}
		});

		ll_introduce.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openActivity(ActivityIntroduce.class);
			}
		});
		ll_about_us.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openActivity(ActivityAboutUs.class);
			}
		});
	}

	/**
	 * 获取版本信息
	 */
	public void getVersionInfo() {
		// The local version name is shown first, so the row keeps that text if the request fails
		// or is not ok.
		tv_version_info.setText(AppUtils.getVersionName(this));
		RequestParams params = new RequestParams();
		// The integer version code is sent as a string body parameter.
		params.addBodyParameter("versionNo",
				AppUtils.getVersionCode(this) + "");
		CHttpUtils cHttpUtils = new CHttpUtils(this) {

			@Override
			public void RequestCallBackOk(Boolean isOk, JSONObject jsonObject) {
				boolean update;
				try {
					if (isOk) {
						// 更新版本信息
						String text = jsonObject.getString("data");
						JSONObject resultJson = new JSONObject(text);
						update = resultJson.getBoolean("update");
						if (update) {
							tv_version_info.setText("最新版本V"
									+ resultJson.getString("version"));
						} else {
							// When no update is reported, the installed version name is written
							// back.
							tv_version_info.setText(AppUtils
									.getVersionName(ActivityAbout.this));
						}
					}
				} catch (Exception e) {
				}
			}
		};
		cHttpUtils.execute(HttpRequest.HttpMethod.POST, getString(R.string.checkUpdata),
				params);

	}
}
