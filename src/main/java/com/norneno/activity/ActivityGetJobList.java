/*
 * Shows the business list for the user id passed in the "userId" extra. onCreate sets up the
 * header and the list, then posts that id to jod_listforbusiness. The callback parses the
 * response's "data" array with Gson into ListforbusinessBean items and replaces the adapter's
 * contents with them. Tapping a row opens ActivityListforbusinesstime with that row's business id
 * and the same user id.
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
 * 获取业务列表
 * ActivityGetJobList
 *
 */
public class ActivityGetJobList extends BaseActivity {
	ImageButton ib_back;
	TextView tv_title;
	ImageButton ib_right;
	
	MyJobAdapter myJobAdapter;			//业务列表数据适配器
	ListView listforbusinesstime;		//业务显示列表
	
	/**
	 * Replaced in onCreate by the extra. It is used both as the request's user_id and as the value
	 * forwarded to the detail screen.
	 */
	String userId = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_listforbusinesstime);
		userId = getIntent().getStringExtra("userId");
		initHead();
		initView();
		// The request is sent after initView because its callback writes into myJobAdapter, which
		// initView creates.
		getJobList();
	}
	
	private void initHead() {
		ib_back		= (ImageButton) findViewById(R.id.ib_back);
		tv_title	= (TextView) 	findViewById(R.id.tv_title);
		ib_right	= (ImageButton) findViewById(R.id.ib_right);
		ib_back.setVisibility(View.VISIBLE);
		tv_title.setVisibility(View.VISIBLE);
		ib_right.setVisibility(View.GONE);
		tv_title.setText("业务列表");
		
		ib_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				myfinish();
			}
		});
		
	}
	
	private void initView() {
		listforbusinesstime = (ListView) findViewById(R.id.listforbusinesstime);
		myJobAdapter = new MyJobAdapter(this);
		listforbusinesstime.setAdapter(myJobAdapter);
		
		listforbusinesstime.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Bundle pBundle = new Bundle();
				// The position indexes the adapter's current data, which only the request callback
				// replaces.
				pBundle.putString("business_id", myJobAdapter.getData().get(position).getBusinessId());
				pBundle.putString("userId", userId);
				openActivity(ActivityListforbusinesstime.class, pBundle);
			}
		});
	}
	
	/**
	 * 获取列表信息
	 */
	private void getJobList()
	{
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", userId);
		
		// The anonymous subclass supplies the response handling. isOk decides whether the body is
		// parsed at all.
		CHttpUtils     cHttpUtils = new CHttpUtils(this) {
			@Override
			public void RequestCallBackOk(Boolean isOk, JSONObject jsonObject) {
				if (isOk) {
					try {
						JSONArray jsonArray = jsonObject.getJSONArray("data");
						Gson gson = new Gson();
						List<ListforbusinessBean > qList = gson.fromJson(jsonArray.toString(),
								new TypeToken<List<ListforbusinessBean>>() {}.getType());
						
						// The clear always runs once "data" parses. For example, 5 shown rows and
						// an empty array in the response leave 0 rows.
						myJobAdapter.getData().clear();
						if (!Common.empty(qList)) {
							
							myJobAdapter.getData().addAll(qList);
						}
						// The ListView redraws only after this notification, so it must follow the
						// changes to the adapter's list.
						myJobAdapter.notifyDataSetChanged();
						
					} catch (Exception e) {
						// If "data" is missing or not an array, the exception comes before the
						// clear, so the rows shown before stay unchanged.
						e.printStackTrace();
					}
				}
			}
		};
		cHttpUtils.setShowLoading(true, "获取数据中");
		cHttpUtils.execute(HttpRequest.HttpMethod.POST,
				getString(R.string.jod_listforbusiness), params);
	}


}
