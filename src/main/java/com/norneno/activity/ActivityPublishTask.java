/*
 * Creates a new job, or edits or deletes an existing one. A Job passed as the job intent extra
 * switches the screen to edit mode: its fields fill the form, the title and button read 修改, and
 * the delete link appears. Without that extra the form starts empty for 发布. submitData checks the
 * fields and posts them to changejob or entryjob, and deleteTask posts to pendjob. Both show the
 * server's msg and close the screen once the server reports success. The two time fields are
 * filled through a date-time picker and formatted by mFormat.
 */
package com.norneno.activity;

import android.app.TimePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.TimePicker;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.norneno.base.R;
import com.norneno.entity.Job;
import com.norneno.slideDateTimePicker.SlideDateTimeListener;
import com.norneno.suyibase.BaseActivity;
import com.norneno.util.CHttpUtils;
import com.norneno.util.Common;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class ActivityPublishTask extends BaseActivity {
	Context mContext;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish_task);
		mContext = this;
		// A missing extra gives null, and a value of another type throws and is caught, leaving
		// jobdata null. Either way the screen opens in create mode.
		try {
			jobdata = (Job) getIntent().getSerializableExtra("job");
		} catch (Exception e) {
		}
		initHead();
		initView();
		initListener();
		// initHead and initView must run first, because this block sets text and visibility on the
		// views they look up.
		if(!Common.empty(jobdata)){
			initData();
			tv_title.setText("修改任务");
			tv_delete_task.setVisibility(View.VISIBLE);
			bt_publish_task.setText("修改");
		}else{
			tv_title.setText("发布任务");
			tv_delete_task.setVisibility(View.GONE);
			bt_publish_task.setText("发布");
		}
	}

	ImageButton ib_back;
	TextView tv_title;
	ImageButton ib_right;

	private void initHead() {
		ib_back = (ImageButton) findViewById(R.id.ib_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		ib_right = (ImageButton) findViewById(R.id.ib_right);
		ib_back.setVisibility(View.VISIBLE);
		tv_title.setVisibility(View.VISIBLE);
		ib_right.setVisibility(View.GONE);
		ib_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				myfinish();
			}

		});
	}

	EditText et_meetadd;
	EditText et_phone;
	/**
	 * In edit mode this box is filled from the job, but submitData never reads it; partner is
	 * posted as the user id instead.
	 */
	EditText et_partner_name;
	EditText et_content;
	TextView tv_limittime;
	TextView tv_meettime;
	Button bt_publish_task;
	TextView tv_delete_task;
	
	private void initView() {
		et_meetadd = (EditText) findViewById(R.id.et_meetadd);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_partner_name = (EditText) findViewById(R.id.et_partner_name);
		tv_meettime = (TextView) findViewById(R.id.tv_meettime);
		tv_limittime = (TextView) findViewById(R.id.tv_limittime);
		et_content = (EditText) findViewById(R.id.et_content);
		bt_publish_task = (Button) findViewById(R.id.bt_publish_task);
		tv_delete_task = (TextView) findViewById(R.id.tv_delete_task);
	}
	
	private void initListener(){
		tv_meettime.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Each tap builds a new listener that writes the picked time into tv_meettime. The
				// listener is then passed to DateTimePicker.
				listener = new SlideDateTimeListener() {
					@Override
					public void onDateTimeSet(Date date) {
						String m_time = mFormat.format(date);
						tv_meettime.setText(m_time);
					}

				};
				DateTimePicker(listener);
			}
			
		});
		tv_limittime.setOnClickListener(new View.OnClickListener(){
			
			@Override
			public void onClick(View v) {
				// Same pattern as the meeting time, but the picked time goes into tv_limittime.
				listener2 = new SlideDateTimeListener() {
					@Override
					public void onDateTimeSet(Date date) {
						String l_time = mFormat.format(date);
						tv_limittime.setText(l_time);
					}

				};
				DateTimePicker(listener2);
			}
			
		});
		bt_publish_task.setOnClickListener(new View.OnClickListener(){
			
			@Override
			public void onClick(View v) {
				submitData();
			}
			
		});
		// The link can only be tapped in edit mode because it is hidden when jobdata is null, so
		// deleteTask can always read the job's id.
		tv_delete_task.setOnClickListener(new View.OnClickListener(){
			
			@Override
			public void onClick(View v) {
				deleteTask();
			}
			
		});
	}
	
	/**
	 * Called only when jobdata is set. The stored time texts are shown as they are, so a resubmit
	 * sends them unchanged unless new times are picked.
	 */
	private void initData(){
		et_meetadd.setText(jobdata.getMeetadd());
		et_phone.setText(jobdata.getPhone());
		et_partner_name.setText(jobdata.getPartner());
		et_content.setText(jobdata.getContent());
		tv_meettime.setText(jobdata.getMeettime());
		tv_limittime.setText(jobdata.getLimittime());
	}
	
	private void submitData(){
		String meetadd = et_meetadd.getText().toString().trim();
		String phone = et_phone.getText().toString().trim();
		String content = et_content.getText().toString().trim();
		String meettime = tv_meettime.getText().toString().trim();
		String limittime = tv_limittime.getText().toString().trim();
		// The checks stop at the first empty field and show one prompt for it. Nothing is sent
		// until all five fields are filled.
		if(Common.empty(meetadd)){
			Common.tip(mContext, "请输入面试地址");
		}else if(Common.empty(phone)){
			Common.tip(mContext, "请输入手机号");
		}else if(Common.empty(content)){
			Common.tip(mContext, "请输入工作内容");
		}else if(Common.empty(meettime)){
			Common.tip(mContext, "请选择面试时间");
		}else if(Common.empty(limittime)){
			Common.tip(mContext, "请选择截止期限");
		}else{
			RequestParams rParams = new RequestParams();
			rParams.addBodyParameter("meetadd", meetadd);
			rParams.addBodyParameter("phone", phone);
			rParams.addBodyParameter("partner", userInfo.userId);
			rParams.addBodyParameter("content", content);
			rParams.addBodyParameter("meettime", meettime);
			rParams.addBodyParameter("limittime", limittime);
			String urlString;
			// Edit mode posts to changejob and adds job_id; create mode posts to entryjob without
			// an id.
			if(!Common.empty(jobdata)){
				urlString = getString(R.string.changejob);
				rParams.addBodyParameter("job_id", jobdata.getJob_id()+"");
			}else{
				urlString = getString(R.string.entryjob);
			}
			CHttpUtils cHttpUtils = new CHttpUtils(this) {

				@Override
				public void RequestCallBackOk(Boolean isOk, JSONObject result) {
					// The msg is shown and the screen closed only on success. A response without
					// msg throws before myfinish runs, so the screen stays open.
					if (isOk) {
						try {
							Common.tip(mContext, result.getString("msg"));
							myfinish();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}

			};
			cHttpUtils.setShowLoading(true, "上传中...");
			cHttpUtils.execute(HttpRequest.HttpMethod.POST, urlString, rParams);
		}
	}
	
	private void deleteTask(){
		RequestParams rParams = new RequestParams();
		// user_id and the edited job's id are posted to the pendjob URL.
		rParams.addBodyParameter("user_id", userInfo.userId);
		// jobdata is not null here, because the delete link that calls this method only appears in
		// edit mode.
		rParams.addBodyParameter("job_id", jobdata.getJob_id()+"");
		CHttpUtils cHttpUtils = new CHttpUtils(this) {
			
			@Override
			public void RequestCallBackOk(Boolean isOk, JSONObject result) {
				if (isOk) {
					try {
						Common.tip(mContext, result.getString("msg"));
						myfinish();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			
		};
		cHttpUtils.setShowLoading(true, "上传中...");
		cHttpUtils.execute(HttpRequest.HttpMethod.POST, getString(R.string.pendjob), rParams);
	}

	/**
	 * The job being edited, or null in create mode. Its presence chooses the URL and whether
	 * job_id is sent.
	 */
	Job jobdata;
	/**
	 * Picked times become text with a space between day and hour, as the job card splits them. That
	 * text is sent unchanged as meettime and limittime.
	 */
	private SimpleDateFormat mFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * Kept as fields and replaced each time the matching time field is tapped.
	 */
	private SlideDateTimeListener listener;
	private SlideDateTimeListener listener2;

	/**
	 * Opens a 24-hour time picker starting at 9:00 and writes date, a space and the picked time
	 * into tview. Hour and minute are not zero-padded, so picking 9:05 gives date followed by
	 * 9:5:00.
	 */
	private void settingTime(final String date,final TextView tview) {
		new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
			@Override
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				tview.setText(date + " " + hourOfDay + ":" + minute + ":00");
			}
		}, 9, 0, true).show();
	}

}
