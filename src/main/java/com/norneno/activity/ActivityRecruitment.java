/*
 * Shows the user's current job above a list of people who applied for it. onCreate finds the
 * views, attaches the list adapter, then starts two independent POST requests that finish in any
 * order. getJobData stores the parsed job in jobdata and fills the header text views, and
 * PersonnelData fills the applicant list. Tapping the header opens ActivityPublishTask with
 * jobdata under the "job" key, but only after a usable job has been parsed.
 */
package com.norneno.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.norneno.adapter.RecruitmentAdapter;
import com.norneno.base.R;
import com.norneno.entity.Job;
import com.norneno.entity.Personnel;
import com.norneno.suyibase.BaseActivity;
import com.norneno.util.CHttpUtils;
import com.norneno.util.Common;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityRecruitment  extends BaseActivity {
	ImageButton ib_back,ib_right;
	TextView tv_title;
	LinearLayout ll_task_info;
	TextView tv_content,tv_job_id,tv_meettime,tv_meetadd;
	
	ListView lv_data;
	RecruitmentAdapter recruitmentAdapter;
	Button bt_confirm;
	
	/**
	 * Null until getJobData's response is parsed; the header click handler depends on it.
	 */
	Job jobdata;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manager_task_detali);
		initHead();
		initView();
		initListener();
		// Must follow initView, which finds lv_data, and precede PersonnelData, whose callback
		// writes into recruitmentAdapter.
		initData();
		getJobData();
		PersonnelData();
	}
	private void initHead() {
		ib_back = (ImageButton)findViewById(R.id.ib_back);
		tv_title = (TextView)findViewById(R.id.tv_title);
		ib_right = (ImageButton)findViewById(R.id.ib_right);
		ib_back.setVisibility(View.VISIBLE);
		tv_title.setVisibility(View.VISIBLE);
		ib_right.setVisibility(View.GONE);
		tv_title.setText("应聘人员");
		ib_right.setImageResource(R.drawable.icon_f5);
		ib_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				myfinish();

			}
		});

	}
	private void initView(){
		ll_task_info = (LinearLayout)findViewById(R.id.ll_task_info);
		tv_content = (TextView)findViewById(R.id.tv_content);
		tv_job_id = (TextView)findViewById(R.id.tv_job_id);
		tv_meettime = (TextView)findViewById(R.id.tv_meettime);
		tv_meetadd = (TextView)findViewById(R.id.tv_meetadd);
		lv_data = (ListView)findViewById(R.id.lv_data);
		bt_confirm = (Button)findViewById(R.id.bt_confirm);
	}
	private void initListener(){
		ll_task_info.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Before the job response arrives, or if it held nothing usable, the tap does
				// nothing.
				if(!Common.empty(jobdata)){
					Bundle pBundle = new Bundle();
					pBundle.putSerializable("job", jobdata);
					openActivity(ActivityPublishTask.class, pBundle);
				}
			}
		});
	}
	private void initData(){
		recruitmentAdapter =new RecruitmentAdapter(this);
		lv_data.setAdapter(recruitmentAdapter);
	}
	private void getJobData(){
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", userInfo.userId);
		CHttpUtils cHttpUtils = new CHttpUtils(this) {

			@Override
			public void RequestCallBackOk(Boolean isOk,
					JSONObject jsonObject) {
				try {
					// When the request reports failure the header keeps whatever the layout shows.
					if(isOk){
						JSONObject dataObject = jsonObject.getJSONObject("data");
						Gson gson = new Gson();
						jobdata = gson.fromJson(dataObject.toString(), Job.class);
						if(!Common.empty(jobdata)){

							tv_content.setText(jobdata.getContent()+"");
							tv_job_id.setText(jobdata.getJob_id()+"");
							// show only the hour part of the meeting time, or the raw value if it can't be split
							try {
								// Example: a meettime like "d 08:30" splits on the space to
								// "08:30", then on the colon to "08", giving "每日08点"; with no
								// space the index lookup throws and the catch shows the whole
								// value instead, or "null" if meettime is null.
								tv_meettime.setText("每日"+jobdata.getMeettime().split(" ")[1].split(":")[0]+"点");
							} catch (Exception e) {
								tv_meettime.setText("每日"+jobdata.getMeettime()+"点");
							}

							tv_meetadd.setText(jobdata.getMeetadd()+"");
						}else{
							// Fallback reads the raw JSON fields; a missing key throws
							// JSONException, caught below, leaving the fields already set in
							// place.
							tv_content.setText(dataObject.getString("content"));
							tv_job_id.setText(dataObject.getString("job_id"));
							tv_meettime.setText(dataObject.getString("meettime"));
							tv_meetadd.setText(dataObject.getString("meetadd"));
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		};
		cHttpUtils.execute(HttpRequest.HttpMethod.POST, getString(R.string.currentjob), params);
	}
	/**
	 * Only the user id is sent, so the server decides which job's applicants come back.
	 */
	private void PersonnelData(){
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", userInfo.userId);
		CHttpUtils cHttpUtils = new CHttpUtils(this) {

			@Override
			public void RequestCallBackOk(Boolean isOk,
					JSONObject jsonObject) {
				if(isOk){
					try {
						JSONArray dataArray = jsonObject.getJSONArray("data");
						Gson gson = new Gson();
						List<Personnel>qList = gson.fromJson(dataArray.toString(), new TypeToken<List<Personnel>>() {
						}.getType());
						// A null or empty result leaves the previous applicants on screen instead
						// of clearing them.
						if(!Common.empty(qList)){
							recruitmentAdapter.getData().clear();
							recruitmentAdapter.getData().addAll(qList);
							recruitmentAdapter.notifyDataSetChanged();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

		};
		cHttpUtils.execute(HttpRequest.HttpMethod.POST, getString(R.string.userlistforjob), params);
	}
}
