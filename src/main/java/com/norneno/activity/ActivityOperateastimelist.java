/*
 * Lists time entries for one user, given by the name and userId extras, and opens a monitoring
 * screen for the chosen entry. onCreate reads both extras before initHead, which puts the name in
 * the title, and before getData, which sends the id. The list loads once, with a loading message,
 * and the refresh button is hidden.
 */
package com.norneno.activity;

import android.content.Intent;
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
import com.norneno.adapter.ListforbusinesstimeAdapter;
import com.norneno.base.R;
import com.norneno.entity.ListforbusinesstimeBean;
import com.norneno.suyibase.BaseActivity;
import com.norneno.util.CHttpUtils;
import com.norneno.util.Common;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 订单监控
 *
 */
public class ActivityOperateastimelist extends BaseActivity{

	ImageButton ib_back,ib_right;
	TextView tv_title;

	ListView lv_bmorderlist;

	ListforbusinesstimeAdapter listforbusinesstimeAdapter;

	/**
	 * onCreate overwrites both with the intent extras, so either becomes null when its extra is
	 * absent. The empty defaults only hold until then.
	 */
	String name ="";
	String user_id ="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_as_time_list);
		Intent intent = getIntent();
		name = intent.getStringExtra("name");
		// The id arrives under the key userId but is sent to the server and to the next screen
		// under user_id.
		user_id = intent.getStringExtra("userId");
		initHead();
		initView();
		getData();
	}

	private void initHead(){
		ib_back = (ImageButton) findViewById(R.id.ib_back);
		tv_title= (TextView) findViewById(R.id.tv_title);
		ib_right = (ImageButton) findViewById(R.id.ib_right);

		ib_back.setVisibility(View.VISIBLE);
		tv_title.setVisibility(View.VISIBLE);
		ib_right.setVisibility(View.GONE);

		// Appending an empty string makes a null name show as the text null instead of passing
		// null to setText.
		tv_title.setText(name+"");

		ib_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				myfinish();
			}
		});
	}

	private void initView(){
		lv_bmorderlist = (ListView) findViewById(R.id.operateastimelist);
		listforbusinesstimeAdapter = new ListforbusinesstimeAdapter(ActivityOperateastimelist.this);
		lv_bmorderlist.setAdapter(listforbusinesstimeAdapter);
		lv_bmorderlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
			                        int position, long id) {
				Bundle pBundle = new Bundle();
				pBundle.putString("name", name);
				pBundle.putString("user_id", user_id);
				// The tapped row's time is forwarded to ActivityMonitoringOne together with the
				// same name and user id.
				pBundle.putString("time", listforbusinesstimeAdapter.getData().get(position).getTime());
				openActivity(ActivityMonitoringOne.class, pBundle);
			}

		});
	}

	/**
	 * 获取数据
	 */
	private void getData(){
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", user_id);
		CHttpUtils cHttpUtils = new CHttpUtils(ActivityOperateastimelist.this) {
			@Override
			public void RequestCallBackOk(Boolean isOk, JSONObject jsonObject) {
				if (isOk) {
					try {
						JSONArray jsonArray = jsonObject.getJSONArray("data");
						Gson gson = new Gson();
						List<ListforbusinesstimeBean> qList = gson.fromJson(jsonArray.toString(), new TypeToken<List<ListforbusinesstimeBean>>() {}.getType());
						// Rows are replaced only when the parsed list is not empty, so an empty
						// result, a failed request or a parse error leaves the current rows in
						// place.
						if(!Common.empty(qList)) {
							listforbusinesstimeAdapter.getData().clear();
							listforbusinesstimeAdapter.getData().addAll(qList);
							listforbusinesstimeAdapter.notifyDataSetChanged();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		};
		cHttpUtils.setShowLoading(true, "获取数据中...");
		cHttpUtils.execute(HttpRequest.HttpMethod.POST, getString(R.string.OperateAsTimeList), params);
	}

}
