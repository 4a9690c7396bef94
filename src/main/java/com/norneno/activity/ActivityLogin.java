/*
 * Login screen: validates the entered account and password, posts them to the login endpoint,
 * stores the returned user in userInfo and opens the next screen by role. Alongside that, onCreate
 * fetches the business list and saves it locally through BusinessdDAO. It also runs the version
 * check with its flag set to true, unlike the home screens, which pass false. Back exits through
 * the base class.
 */
package com.norneno.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.norneno.base.R;
import com.norneno.dao.BusinessdDAO;
import com.norneno.entity.Businessd;
import com.norneno.suyibase.BaseActivity;
import com.norneno.util.CHttpUtils;
import com.norneno.util.Common;
import com.norneno.util.Version;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 登陆
 * 
 */
public class ActivityLogin extends BaseActivity {
	ImageButton ib_back, ib_right;
	TextView tv_title;
	EditText login_et_username, login_et_password;// 帐号、密码
	Button bt_login;
	TextView tv_redist;// 注册
	TextView tv_findpw;// 找回密码

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		initHead();
		initView();
		initListener();
		// Runs independently of login; its result is only written to storage and nothing on this
		// screen waits for it.
		getbusiness();
		Version version = new Version(this, true);
		version.getVersionInfo();
	}

	private void initHead() {
		ib_back = (ImageButton) findViewById(R.id.ib_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		ib_right = (ImageButton) findViewById(R.id.ib_right);

		ib_back.setVisibility(View.GONE);
		tv_title.setVisibility(View.VISIBLE);
		ib_right.setVisibility(View.GONE);
		tv_title.setText("登录");
	}

	private void initView() {
		login_et_username = (EditText) findViewById(R.id.login_et_username);
		login_et_password = (EditText) findViewById(R.id.login_et_password);
		bt_login = (Button) findViewById(R.id.bt_login);
		tv_redist = (TextView) findViewById(R.id.tv_redist);
		tv_findpw = (TextView) findViewById(R.id.tv_findpw);
	}

	private void initListener() {
		bt_login.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				submitData();
			}
		});
		tv_redist.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 注册
				openActivity(ActivityRegist.class);
			}
		});
		tv_findpw.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Common.tip(ActivityLogin.this, "请找CEO");
			}
		});
	}

	/***
	 * 提交数据
	 */
	private void submitData() {
		// Both fields are trimmed first, so input of only spaces counts as empty and stops the
		// request with a tip.
		String Name = login_et_username.getText().toString().trim();
		if (Common.empty(Name)) {
			Common.tip(this, "帐号不能是空");
			return;
		}
		String password = login_et_password.getText().toString().trim();
		if (Common.empty(password)) {
			Common.tip(this, "密码不能是空");
			return;
		}
		RequestParams params = new RequestParams();
		params.addBodyParameter("name", Name);
		params.addBodyParameter("passwd", password);
		CHttpUtils cHttpUtils = new CHttpUtils(this) {

			@Override
			public void RequestCallBackOk(Boolean isOk, JSONObject jsonObject) {
				if (isOk) {
					try {
						// isLogin is set before the server data is parsed; userInfo.update() then
						// persists the flag together with the fields Json2DBUser copied from
						// "data".
						userInfo.isLogin = true;
						userInfo.Json2DBUser(jsonObject.getJSONObject("data"));
						userInfo.update();
						// Role 100 goes to ActivityConsummateInformation with empty Name and data,
						// type 学校 and fromActivity "regist"; role 301 goes to the manager home;
						// every other role, including 101 to 103, goes to the part-time job home.
						if (userInfo.role == 100) {
							Bundle pBundle = new Bundle();
							pBundle.putString("Name", "");
							pBundle.putString("data", "");
							pBundle.putString("type", "学校");
							pBundle.putString("fromActivity", "regist");
							openActivity(ActivityConsummateInformation.class,
									pBundle);
						} else if (userInfo.role == 301) {
							openActivity(ActivityHomeManager.class);

						} else {
							openActivity(ActivityHomeJob.class);
						}
					} catch (Exception e) {
						// A failed parse skips navigation, so the user stays on this screen with
						// no message.
						e.printStackTrace();
					}
				}

			}
		};
		cHttpUtils.setShowLoading(true, "请稍等...");
		cHttpUtils.execute(HttpRequest.HttpMethod.POST, getString(R.string.login), params);
	}

	private void getbusiness() {
		// The request carries no parameters.
		RequestParams params = new RequestParams();
		CHttpUtils cHttpUtils = new CHttpUtils(this) {

			@Override
			public void RequestCallBackOk(Boolean isOk, JSONObject jsonObject) {
				if (isOk) {
					try {
						JSONArray jsonArray = jsonObject.getJSONArray("data");
						Gson gson = new Gson();

						List<Businessd> qList = gson.fromJson(
								jsonArray.toString(),
								new TypeToken<List<Businessd>>() {
								}.getType());

						// Only a non-empty list is saved; saveOrUpdataAll writes every parsed
						// Businessd in one call.
						if (!Common.empty(qList)) {
							BusinessdDAO businessdDAO = new BusinessdDAO(
									ActivityLogin.this);
							businessdDAO.saveOrUpdataAll(qList);

						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			}
		};
		cHttpUtils.execute(HttpRequest.HttpMethod.POST, getString(R.string.business), params);
	}

	@Override
	public void onBackPressed() {
		// Back calls the base class's exit(), matching the home screens.
		exit();
	}
}
