/*
 * Personal settings screen with a back button and two rows: one opens ActivityChangePassword, and
 * the other logs out. Logging out posts to the logout endpoint. Only after the callback reports
 * success does it mark userInfo as logged out, persist it, show a tip, open ActivityLogin and
 * close this screen.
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
import com.norneno.util.CHttpUtils;
import com.norneno.util.Common;

import org.json.JSONObject;

/**
 * 个人设置界面
 */
public class ActivitySetting extends BaseActivity {
	ImageButton ib_back, ib_right;
	TextView tv_title;
	LinearLayout ll_chang_password, ll_exit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		initHead();
		initView();
	}

	private void initHead() {
		ib_back = (ImageButton) findViewById(R.id.ib_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		ib_right = (ImageButton) findViewById(R.id.ib_right);

		ib_back.setVisibility(View.VISIBLE);
		tv_title.setVisibility(View.VISIBLE);
		ib_right.setVisibility(View.GONE);

		tv_title.setText("个人设置");
		ib_right.setImageResource(R.drawable.icon_f5);

		ib_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				myfinish();
			}
		});

	}

	private void initView() {
		ll_chang_password = (LinearLayout) findViewById(R.id.ll_chang_password);
		ll_exit = (LinearLayout) findViewById(R.id.ll_exit);

		ll_chang_password.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openActivity(ActivityChangePassword.class);
			}
		});
		ll_exit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				logout();
			}
		});
	}
	// 退出
		private void logout() {    

			// No body parameters are added; the request is sent with an empty parameter set.
			RequestParams params = new RequestParams();
			CHttpUtils chttp = new CHttpUtils(this) {

				@Override
				public void RequestCallBackOk(Boolean isOk, JSONObject jo) {
					// The local login flag changes only after the server reports success;
					// otherwise the user stays on this screen, still logged in.
					if(isOk){
						userInfo.isLogin = false;
						userInfo.update();
						Common.tip(ActivitySetting.this, "退出成功");
						openActivity(ActivityLogin.class);
						myfinish();
					}
				}
			};
			chttp.setShowLoading(true, "请稍等...");
			chttp.execute(HttpRequest.HttpMethod.POST, getString(R.string.logout), params);

		}

}
