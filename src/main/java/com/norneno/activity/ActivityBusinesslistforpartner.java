/*
 * Lists business orders for a time value passed in through the "time" extra, and that value is
 * also the screen title. getData posts the user id and the time, uses Gson to turn the response's
 * "data" array into ListforbusinessBean objects, and refills the adapter's list with them. Tapping
 * a row opens ActivityPbmorderlist with that row's businessId and the same time.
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
import com.norneno.adapter.MyJobAdapter;
import com.norneno.base.R;
import com.norneno.entity.ListforbusinessBean;
import com.norneno.suyibase.BaseActivity;
import com.norneno.util.CHttpUtils;
import com.norneno.util.Common;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 给兼职的业务单列表
 * 
 */
public class ActivityBusinesslistforpartner extends BaseActivity {

	MyJobAdapter myJobAdapter;// 业务单adapter
	ListView lv_bmorderlist;// 业务单list
	ImageButton ib_back;
	TextView tv_title;
	ImageButton ib_right;
	String time = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_listforbusinesstime);
		// Read before initHead and getData, because the title and the request body both use it.
		time = getIntent().getStringExtra("time");
		initHead();
		initView();
		getData();
	}

	private void initHead() {
		ib_back = (ImageButton) findViewById(R.id.ib_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		ib_right = (ImageButton) findViewById(R.id.ib_right);
		ib_back.setVisibility(View.VISIBLE);
		tv_title.setVisibility(View.VISIBLE);
		ib_right.setVisibility(View.GONE);
		// String concatenation turns a missing extra into the title text "null".
		tv_title.setText(time + "");
		ib_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				myfinish();
			}
		});
	}

	private void initView() {
		lv_bmorderlist = (ListView) findViewById(R.id.listforbusinesstime);// 业务单列表
		myJobAdapter = new MyJobAdapter(this);
		// The adapter is attached empty; rows appear only after getData's callback fills it.
		lv_bmorderlist.setAdapter(myJobAdapter);
		lv_bmorderlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The row position indexes the adapter's list directly.
				Bundle pBundle = new Bundle();
				pBundle.putString(
						"businessId",
						myJobAdapter.getData().get(position).getBusinessId());
				pBundle.putString("time", time);
				openActivity(ActivityPbmorderlist.class, pBundle);
			}
		});
	}

	private void getData() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", userInfo.userId);
		params.addBodyParameter("time", time);

		CHttpUtils cHttpUtils = new CHttpUtils(this) {

			@Override
			public void RequestCallBackOk(Boolean isOk, JSONObject jsonObject) {
				if (isOk) {
					try {
						JSONArray jsonArray = jsonObject.getJSONArray("data");
						Gson gson = new Gson();
						List<ListforbusinessBean> qList = gson
								.fromJson(
										jsonArray.toString(),
										new TypeToken<List<ListforbusinessBean>>() {
										}.getType());
						// When Common.empty reports the parsed list empty, nothing changes, so the
						// adapter keeps any rows it already shows.
						if (!Common.empty(qList)) {
							// The adapter's own list is cleared and refilled in place before the
							// notify call, so the row positions used by the click handler match
							// what is drawn.
							myJobAdapter.getData().clear();
							myJobAdapter.getData().addAll(qList);
							myJobAdapter.notifyDataSetChanged();

						}
					} catch (Exception e) {
						// A malformed response is only logged; the list stays as it was.
						e.printStackTrace();
					}
				}
			}
		};
		// Shows the loading message while the request runs.
		cHttpUtils.setShowLoading(true, "获取数据中...");
		cHttpUtils.execute(HttpRequest.HttpMethod.POST,
				getString(R.string.businesslistforpartner), params);
	}
}
