/*
 * Shows the work-center home: a header with back and refresh buttons, a set of tiles that each
 * open another screen, and three counters loaded from the server. onCreate binds the header, binds
 * the body views, attaches the tile listeners and then loads the counters, in that order, because
 * each step uses views the step before it looked up. getHomepage posts the user id and writes the
 * day and month counts and the salary into the three text views. It runs on create, on each tap of
 * the refresh button, and when a screen opened with request code 1 finishes with RESULT_OK.
 */
package com.norneno.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.norneno.base.R;
import com.norneno.suyibase.BaseActivity;
import com.norneno.util.CHttpUtils;

import org.json.JSONObject;

//工作中心
public class ActivityWrokCenter extends BaseActivity {

	/**
	 * Header views. initHead looks them up and makes all three visible.
	 */
	ImageButton ib_back,ib_right;
	TextView tv_title;
	
	/**
	 * Filled only by getHomepage's callback, each with a unit suffix after the number.
	 */
	TextView tv_month,tv_day,tv_salary;//月,日,薪资
	LinearLayout ll_monitoring,ll_my_task,ll_my_setting,ll_about,ll_recruitment;//实时监控
	Button bt_go_work;//去工作
	TextView tv_go_historicaldata;//去查看历史数据
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wrok_center);
		// initHead, initView and initListener must run before getHomepage. The callback writes
		// into tv_day, tv_month and tv_salary, and initListener attaches to the views initView
		// finds.
		initHead();
		initView();
		initListener();
		getHomepage();
	}
	
	private void initHead(){
		ib_back = (ImageButton)findViewById(R.id.ib_back);
		tv_title = (TextView)findViewById(R.id.tv_title);
		ib_right = (ImageButton)findViewById(R.id.ib_right);
		
		ib_back.setVisibility(View.VISIBLE);
		tv_title.setVisibility(View.VISIBLE);
		ib_right.setVisibility(View.VISIBLE);
		
		tv_title.setText("工作中心");
		
		// The right header button acts as a refresh and calls getHomepage again. Each tap sends a
		// new request.
		ib_right.setImageResource(R.drawable.icon_f5);
		
		ib_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				myfinish();
			}
		});
		
		ib_right.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				getHomepage();
			}
		});
	}
	
	private void initView(){
		tv_month = (TextView)findViewById(R.id.tv_month);
		tv_day = (TextView)findViewById(R.id.tv_day);
		tv_salary = (TextView)findViewById(R.id.tv_salary);
		ll_monitoring = (LinearLayout)findViewById(R.id.ll_monitoring);
		ll_my_task = (LinearLayout)findViewById(R.id.ll_my_task);
		ll_my_setting = (LinearLayout)findViewById(R.id.ll_my_setting);
		ll_about = (LinearLayout)findViewById(R.id.ll_about);
		ll_recruitment = (LinearLayout)findViewById(R.id.ll_recruitment);
		bt_go_work = (Button)findViewById(R.id.bt_go_work);
		tv_go_historicaldata = (TextView)findViewById(R.id.tv_go_historicaldata);
	}

	private void initListener(){
		// The monitoring tile is the only one opened with an extra argument, 1. That is the value
		// onActivityResult matches to reload the counters.
		ll_monitoring.setOnClickListener(new OnClickListener() {  //实时监控
			
			@Override
			public void onClick(View v) {
				openActivity(ActivityMonitoring.class,1);
			}
		});
		
		ll_recruitment.setOnClickListener(new OnClickListener() {  //收人启示
			
			@Override
			public void onClick(View v) {
				openActivity(ActivityRecruitment.class);
			}
		});
		
		ll_my_task.setOnClickListener(new OnClickListener() {  //管理任务
			
			@Override
			public void onClick(View v) {
				openActivity(ActivityMangerTask.class);
			}
		});
		
		ll_my_setting.setOnClickListener(new OnClickListener() {  //设置
			
			@Override
			public void onClick(View v) {
				openActivity(ActivitySetting.class);
			}
		});
		
		ll_about.setOnClickListener(new OnClickListener() {  //关于
			
			@Override
			public void onClick(View v) {
				openActivity(ActivityAbout.class);
			}
		});
		
		bt_go_work.setOnClickListener(new OnClickListener() {  //去工作
			
			@Override
			public void onClick(View v) {
				openActivity(ActivityPublishTask.class);
			}
		});
		
		tv_go_historicaldata.setOnClickListener(new OnClickListener() {  //历史数据
			
			@Override
			public void onClick(View v) {
				openActivity(ActivityPhistoricaldata.class);
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 1 refreshes the counts, because a finished monitoring screen can
		// change them.
		if(RESULT_OK == resultCode){
			switch (requestCode) {
			case 1:
				getHomepage();
				break;

			default:
				break;
			}
		}
	}
	
	//获取首页
	private void getHomepage(){
		RequestParams params = new RequestParams();
		// userInfo is inherited from BaseActivity and supplies the id the server uses to pick
		// whose counters to return.
		params.addBodyParameter("user_id",userInfo.userId);
		
		CHttpUtils cHttpUtils = new CHttpUtils(ActivityWrokCenter.this){

			@Override
			public void RequestCallBackOk(Boolean isOk, JSONObject jsonObject){
				if(isOk){
					try {
						// If data is {"day":3,"month":40,"salary":1200}, the views show 3单, 40单
						// and 1200元. A missing or non-integer key throws, and the catch only
						// prints it, so the fields set before the failing key keep their new text.
						JSONObject dataObject = jsonObject.getJSONObject("data");
						tv_day.setText(dataObject.getInt("day")+"单");
						tv_month.setText(dataObject.getInt("month")+"单");
						tv_salary.setText(dataObject.getInt("salary")+"元");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		};
		// The endpoint comes from a string resource. Nothing is written to the views unless the
		// callback reports isOk.
		cHttpUtils.execute(HttpRequest.HttpMethod.POST, getString(R.string.partnerhomepage), params);
	}
}
