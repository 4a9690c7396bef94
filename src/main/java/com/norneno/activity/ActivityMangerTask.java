/*
 * Shows the signed-in user's task records and opens the details of a tapped record. onCreate sets
 * up the header, then binds a PunlishTaskRecordAdapter to the list, then posts user_id to the
 * job_plist endpoint. The reply's "data" array is parsed by Gson into Job objects, which replace
 * the adapter's rows. A tapped row's Job goes to ActivityMangerTaskDetails as the "job" extra.
 * initView must run before initData because the request callback writes into the adapter that
 * initView creates.
 */
package com.norneno.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.norneno.adapter.PunlishTaskRecordAdapter;
import com.norneno.base.R;
import com.norneno.entity.Job;
import com.norneno.suyibase.BaseActivity;
import com.norneno.util.CHttpUtils;
import com.norneno.util.Common;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityMangerTask extends BaseActivity {
	ImageButton ib_back;
	TextView tv_title;
	ImageButton ib_right;
	ListView lv_userprofile;
	PunlishTaskRecordAdapter punlishTaskRecordAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manger_task);

		initHead();
		initView();
		initData();
	}

	private void initHead() {
		ib_back = (ImageButton) findViewById(R.id.ib_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		ib_right = (ImageButton) findViewById(R.id.ib_right);
		ib_back.setVisibility(View.VISIBLE);
		tv_title.setVisibility(View.VISIBLE);
		ib_right.setVisibility(View.GONE);
		tv_title.setText("任务记录");
		ib_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				myfinish();
			}
		});
	}

	private void initView() {
		lv_userprofile = (ListView) findViewById(R.id.lv_userprofile);
		punlishTaskRecordAdapter = new PunlishTaskRecordAdapter(this);
		lv_userprofile.setAdapter(punlishTaskRecordAdapter);
		
		lv_userprofile.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Bundle pBundle = new Bundle();
				// The position indexes the adapter's own list, so the Job sent is the one drawn in
				// that row. putSerializable requires Job to be Serializable, and the details
				// screen reads it back under the same "job" key.
				pBundle.putSerializable("job",
						punlishTaskRecordAdapter.getData().get(position));
				openActivity(ActivityMangerTaskDetails.class, pBundle);
			}

		});
	}

	private void initData() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", userInfo.userId);
		CHttpUtils cHttpUtils = new CHttpUtils(this) {
			@Override
			public void RequestCallBackOk(Boolean isOk, JSONObject jsonObject) {
				// When isOk is false, nothing is parsed and the list keeps whatever it showed.
				if (isOk) {
					try {
						JSONArray jsonArray = jsonObject.getJSONArray("data");
						Gson gson = new Gson();
						List<Job> qList = gson.fromJson(jsonArray.toString(),
								new TypeToken<List<Job>>() {
								}.getType());
						// The old rows are cleared only inside this check, so a reply whose parsed
						// list Common.empty reports as empty leaves the previous records on
						// screen.
						if (!Common.empty(qList)) {
							punlishTaskRecordAdapter.getData().clear();
							punlishTaskRecordAdapter.getData().addAll(qList);
							punlishTaskRecordAdapter.notifyDataSetChanged();
						}
					} catch (Exception e) {
						// A missing "data" key or malformed JSON lands here and is only printed,
						// so the list stays unchanged.
						e.printStackTrace();
					}
				}
			}
		};
		// This request shows a loading message while it runs; the details screen's request sets
		// none.
		cHttpUtils.setShowLoading(true, "请稍等...");
		cHttpUtils.execute(HttpRequest.HttpMethod.POST,
				getString(R.string.job_plist), params);
	}
}
