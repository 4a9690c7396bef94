/*
 * Shows one Job, received as the "job" extra, and the personnel list tied to it. The job's meeting
 * time, address, content and id fill text views. A Personnel2Adapter is then filled from the
 * userlistacceptforjob endpoint, keyed by the job's id. onCreate reads jobdata before any init
 * method because each of them dereferences it. initData must also run before PersonnelData, since
 * the request callback fills the adapter that initData creates.
 */
package com.norneno.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.norneno.adapter.Personnel2Adapter;
import com.norneno.base.R;
import com.norneno.entity.Job;
import com.norneno.entity.Personnel;
import com.norneno.suyibase.BaseActivity;
import com.norneno.util.CHttpUtils;
import com.norneno.util.Common;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityMangerTaskDetails extends BaseActivity {
	ImageButton ib_back;
	TextView tv_title;
	ImageButton ib_right;
	TextView tv_content;
	TextView tv_job_id;
	TextView tv_meettime;
	TextView tv_meetadd;
	ListView lv_data;
	Button bt_confirm;

	Job jobdata;

	Personnel2Adapter personnel2Adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manager_task_detali);
		// getSerializableExtra returns null when the extra is absent; the init calls below would
		// then throw NullPointerException on jobdata.
		jobdata = (Job) getIntent().getSerializableExtra("job");

		initHead();
		initView();
		initData();
		PersonnelData();
	}

	private void initHead() {
		ib_back = (ImageButton) findViewById(R.id.ib_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		ib_right = (ImageButton) findViewById(R.id.ib_right);
		ib_back.setVisibility(View.VISIBLE);
		tv_title.setVisibility(View.VISIBLE);
		ib_right.setVisibility(View.GONE);
		tv_title.setText("任务详情");

		ib_right.setImageResource(R.drawable.icon_f5);
		ib_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				myfinish();
			}
		});
	}

	private void initView() {
		tv_content = (TextView) findViewById(R.id.tv_content);
		tv_job_id = (TextView) findViewById(R.id.tv_job_id);
		tv_meettime = (TextView) findViewById(R.id.tv_meettime);
		tv_meetadd = (TextView) findViewById(R.id.tv_meetadd);
		lv_data = (ListView) findViewById(R.id.lv_data);
		bt_confirm = (Button) findViewById(R.id.bt_confirm);

		tv_meettime.setText(jobdata.getMeettime());
		tv_meetadd.setText(jobdata.getMeetadd());
	}

	private void initData() {
		tv_content.setText(jobdata.getContent());
		// String concatenation turns the id into text for setText. The same form is sent as job_id
		// in PersonnelData.
		tv_job_id.setText(jobdata.getJob_id()+"");
		personnel2Adapter = new Personnel2Adapter(this);
		lv_data.setAdapter(personnel2Adapter);
	}
	
	private void PersonnelData() {
		RequestParams params = new RequestParams();
		// The personnel request is keyed only by the job id, not by the signed-in user.
		params.addBodyParameter("job_id",jobdata.getJob_id()+"");
		CHttpUtils cHttpUtils = new CHttpUtils(this) {
			@Override
			public void RequestCallBackOk(Boolean isOk, JSONObject jsonObject) {
				if (isOk) {
					try {
						JSONArray jsonArray = jsonObject.getJSONArray("data");
						Gson gson = new Gson();
						List<Personnel> qList = gson.fromJson(
								jsonArray.toString(),
								new TypeToken<List<Personnel>>() {
								}.getType());
						// On the first load the adapter starts empty, so an empty reply simply
						// leaves no rows.
						if (!Common.empty(qList)) {
							personnel2Adapter.getData().clear();
							personnel2Adapter.getData().addAll(qList);
							personnel2Adapter.notifyDataSetChanged();
						}
					} catch (Exception e) {
						// A reply without a "data" array, or one that does not match Personnel, is
						// printed and leaves the list as it was.
						e.printStackTrace();
					}
				}
			}
		};
		// No loading message is set, so this request runs without the indicator the task list
		// uses.
		cHttpUtils.execute(HttpRequest.HttpMethod.POST,
				getString(R.string.userlistacceptforjob), params);
	}
}
