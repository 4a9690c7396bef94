/*
 * Shows the second profile-completion form, where the user fills in phone, the weix field, QQ,
 * email and a self-introduction, and sends them along with fields carried over in a Userprofile
 * extra. The "fromActivity" extra sets the mode. With "regist", the form starts empty and
 * submitData posts to user_userprofile. With any other value, or none, initData prefills the form
 * and submitModifyData posts to changeprofile. In both modes a blank phone stops the request with
 * a tip, and a successful response closes the "ConsummateInformation" group and then this screen.
 */
package com.norneno.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.norneno.base.R;
import com.norneno.entity.Userprofile;
import com.norneno.suyibase.BaseActivity;
import com.norneno.util.CHttpUtils;
import com.norneno.util.Common;

import org.json.JSONObject;

/**
 * 完善个人资料界面
 * ActivityConsummateInformationTwo
 *
 */
public class ActivityConsummateInformationTwo extends BaseActivity {
	ImageButton ib_back;
	TextView tv_title;
	ImageButton ib_right;
	
	EditText et_phone;
	EditText et_weix;
	EditText et_qq;
	EditText et_email;
	Spinner  et_education;//需要代替具体看UI设计
	EditText et_referral;//自我介绍
	Button   bt_regist_finish;
	
	
	/**
	 * Profile handed over by the previous screen. It supplies the values this form does not edit:
	 * education, sex and address in both modes, plus username and IDnum when registering.
	 */
	Userprofile userprofile;
	/**数据来源activity*/
	String fromActivity = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_consummate_information_two);
		Intent intent =getIntent();
		userprofile = (Userprofile) intent.getSerializableExtra("userprofile");
		fromActivity =intent.getStringExtra("fromActivity");
		
		initHead();
		initView();
		initListener();
		
		// Putting the constant first means a missing extra (null) counts as edit mode, so the form
		// gets prefilled instead of throwing.
		if(!"regist".equals(fromActivity))
		{
			initData();
		}
	}
	
	private void initHead() {
		ib_back = (ImageButton) findViewById(R.id.ib_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		ib_right = (ImageButton) findViewById(R.id.ib_right);

		ib_back.setVisibility(View.VISIBLE);
		tv_title.setVisibility(View.VISIBLE);
		ib_right.setVisibility(View.GONE);

		tv_title.setText("完善个人资料");
		ib_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				myfinish();
			}
		});
		
	}
	
	private void initView() {
		et_phone				=(EditText) findViewById(R.id.et_phone);
		et_weix					=(EditText) findViewById(R.id.et_weix);

		et_qq					=(EditText) findViewById(R.id.et_qq);
		et_email				=(EditText) findViewById(R.id.et_email);
		et_education			=(Spinner) findViewById(R.id.et_education);
		et_referral				=(EditText) findViewById(R.id.et_referral);
		bt_regist_finish		=(Button) findViewById(R.id.bt_regist_finish);
		
	}

	private void initListener() {
		bt_regist_finish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Uses the same test as onCreate: "regist" creates the profile, and anything else
				// updates an existing one.
				if("regist".equals(fromActivity))
				{
					submitData();
				}
				else
				{
					submitModifyData();
				}
			
			}
		});
		
	}
	
	private void initData() {
		// A field never set (null) shows empty, so saving it unchanged sends "".
		et_phone.setText(userprofile.getPhone());
		et_weix.setText(userprofile.getWechat());
		et_qq.setText(userprofile.getQq());
		et_email .setText(userprofile.getEmail());
		et_referral.setText(userprofile.getSelfintroduce());
		//性别与学历未设置
		
		
	}


	/** 提交数据服务器 */
	private void submitData() {
		// The phone is trimmed before the empty check, so surrounding spaces are neither counted
		// nor sent.
		String phone = et_phone.getText().toString().trim();
		if (Common.empty(phone)) {
			Common.tip(this, "帐号不能是空");
			return;
		}
		String email = et_email.getText().toString().trim();
		String QQ = et_qq.getText().toString().trim();
		String WeChat = et_weix.getText().toString().trim();
		String selfintroduce = et_referral.getText().toString().trim();

		RequestParams params = new RequestParams();
		params.addBodyParameter("user", userInfo.userId);
		params.addBodyParameter("phone", phone);
		params.addBodyParameter("email", email);
		params.addBodyParameter("QQ", QQ);
		params.addBodyParameter("WeChat", WeChat);
		params.addBodyParameter("selfintroduce", selfintroduce);
		
		//上一个旧activity所保存的信息
		params.addBodyParameter("username", userprofile.getUsername());
		params.addBodyParameter("IDnum", userprofile.getIdnum());
		params.addBodyParameter("education", userprofile.getEducation());
		params.addBodyParameter("sex", userprofile.getSex());
		params.addBodyParameter("address", userprofile.getAddress());
		
		CHttpUtils cHttpUtils = new CHttpUtils(this) {
			@Override
			public void RequestCallBackOk(Boolean isOk, JSONObject jsonObject) {
				try {
					if (isOk) {
						// Login state and role are stored through userInfo.update() before any
						// screen opens, so the next screen reads the updated values.
						userInfo.isLogin = true;
						userInfo.role=101;//默认自己设置
						userInfo.update();
						
						//判断角色
						if(userInfo.role== 100)
						{
							openActivity(ActivityConsummateInformation.class);
						}
						else if(userInfo.role== 301)
						{
							openActivity(ActivityHomeManager.class);
						}
						else
						{
							openActivity(ActivityHomeJob.class);
						}
						
						// Runs only when isOk is true; on failure the form stays open with the
						// user's input intact.
						destroyGroup("ConsummateInformation");
						myfinish();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		cHttpUtils.setShowLoading(true, "上传用户资料中...");
		cHttpUtils.execute(HttpRequest.HttpMethod.POST, getString(R.string.user_userprofile), params);
	}
	
	/** 提交数据服务器(用户资料完善过后修改资料用的传值)*/
	private void submitModifyData() {
		// Same phone check as registration, so neither path can submit without a phone.
		String phone = et_phone.getText().toString().trim();
		if (Common.empty(phone)) {
			Common.tip(this, "帐号不能是空");
			return;
		}
		String email = et_email.getText().toString().trim();
		String QQ = et_qq.getText().toString().trim();
		String WeChat = et_weix.getText().toString().trim();
		String selfintroduce = et_referral.getText().toString().trim();

		RequestParams params = new RequestParams();
		params.addBodyParameter("user", userInfo.userId);
		params.addBodyParameter("phone", phone);
		params.addBodyParameter("email", email);
		params.addBodyParameter("QQ", QQ);
		params.addBodyParameter("WeChat", WeChat);
		params.addBodyParameter("selfintroduce", selfintroduce);
		
		//上一个旧activity所保存的信息
		params.addBodyParameter("education", userprofile.getEducation());
		params.addBodyParameter("sex", userprofile.getSex());
		params.addBodyParameter("address", userprofile.getAddress());
		
		CHttpUtils cHttpUtils = new CHttpUtils(this) {
			@Override
			public void RequestCallBackOk(Boolean isOk, JSONObject jsonObject) {
				if (isOk) {
					try {
					
						// Unlike registration, a successful edit changes neither login state nor
						// role; it only closes the screens.
						destroyGroup("ConsummateInformation");
						myfinish(); 
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		};
		cHttpUtils.setShowLoading(true, "上传用户资料中...");
		cHttpUtils.execute(HttpRequest.HttpMethod.POST, getString(R.string.changeprofile), params);
	}
}
