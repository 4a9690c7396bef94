/*
 * Changes the password. submitData trims the three inputs and stops with a tip at the first check
 * that fails: old password empty, new password or its confirmation empty, or the two new entries
 * differing. It then picks the endpoint by the user's role and posts the old password, the new
 * password and the user id. The screen closes only on an ok response.
 */
package com.norneno.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.norneno.base.R;
import com.norneno.suyibase.BaseActivity;
import com.norneno.util.CHttpUtils;
import com.norneno.util.Common;

import org.json.JSONObject;

/**
 * 
 * 修改密码界面
 *
 */
public class ActivityChangePassword extends BaseActivity{

	ImageButton ib_back;
	TextView tv_title;
	ImageButton ib_right;
	EditText et_oldpassword,et_newpassword,et_newpassword_t;
	Button bt_affirm;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_password);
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
		tv_title.setText("修改密码");
		ib_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				myfinish();
			}
		});
	}
	
	private void initView() {
		et_oldpassword=(EditText) findViewById(R.id.et_oldpassword);
		et_newpassword=(EditText) findViewById(R.id.et_newpassword);
		et_newpassword_t=(EditText) findViewById(R.id.et_newpassword_t);
		bt_affirm=(Button) findViewById(R.id.bt_affirm);
		bt_affirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				submitData();
			}
		});
		
	}

	/**
	 * The checks run in a fixed order, so only the first problem is shown; trimming means leading
	 * and trailing spaces are never sent.
	 */
	private void submitData(){
		//旧密码
		String oldpassword=et_oldpassword.getText().toString().trim();
		if (Common.empty(oldpassword)) {
			Common.tip(this, "旧密码不能是空");
			return;
		}
		
		//新密码
		String newpassword=et_newpassword.getText().toString().trim();
		//确认新密码
		String newpassword_t=et_newpassword_t.getText().toString().trim();
		
		if (Common.empty(newpassword)||Common.empty(newpassword_t)) {
			Common.tip(this, "新密码不能是空");
			return;
		}
		
		// E.g. "abc" and "abd" stop here with a tip, and no request is made.
		if(!newpassword.equals(newpassword_t)){
			Common.tip(this, "2次输入不一样");
			return;
		}
		
		String uRLString = "";
		// Role 301 uses pchangepassword; every other role uses uchangepassword.
		if(userInfo.role == 301)
		{
			uRLString = getString(R.string.pchangepassword);
		}
		else
		{
			uRLString = getString(R.string.uchangepassword);
		}
		
		RequestParams params = new RequestParams();
		params.addBodyParameter("oldpassword", oldpassword);
		// Only the new password is sent; the confirmation is compared on the device only.
		params.addBodyParameter("newpassword", newpassword);
		params.addBodyParameter("user_id", userInfo.userId);
		CHttpUtils cHttpUtils=new CHttpUtils(this) {
			
			@Override
			public void RequestCallBackOk(Boolean isOk, JSONObject jsonObject) {
				// A response that is not ok leaves the form open with its input, so the user can
				// resubmit.
				if (isOk) {
					try {
						myfinish();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		};
		cHttpUtils.setShowLoading(true, "提交中...");
		cHttpUtils.execute(HttpRequest.HttpMethod.POST, uRLString, params);
	}
}
