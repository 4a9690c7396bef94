/*
 * Lists history records for the logged-in user. onCreate sets up the header and the list, then
 * getData posts userInfo.userId to historicaldata. The callback turns the response's "data" array
 * into HistoricaldataBean items with Gson and loads them into the adapter.
 */
package com.norneno.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.norneno.adapter.HistoricaldataAdapter;
import com.norneno.base.R;
import com.norneno.entity.HistoricaldataBean;
import com.norneno.suyibase.BaseActivity;
import com.norneno.util.CHttpUtils;
import com.norneno.util.Common;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 历史数据界面
 * ActivityHistoricaldata
 *
 */
public class ActivityHistoricaldata extends BaseActivity {
	ImageButton ib_back;
	TextView tv_title;
	ImageButton ib_right;

	HistoricaldataAdapter historicaldataAdapter;
	ListView lv_historicaldata;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_historicaldata);
		initHead();
		initView();
		// Loading starts after initView because the callback fills historicaldataAdapter, which
		// initView creates.
		getData();
	}
	
	private void initHead() {
		ib_back = (ImageButton) findViewById(R.id.ib_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		ib_right = (ImageButton) findViewById(R.id.ib_right);
		ib_back.setVisibility(View.VISIBLE);
		tv_title.setVisibility(View.VISIBLE);
		ib_right.setVisibility(View.GONE);
		tv_title.setText("历史数据");
		
		ib_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				myfinish();
			}
		});
		
	}
	
	private void initView() {
		lv_historicaldata			= (ListView) findViewById(R.id.lv_historicaldata);
		historicaldataAdapter  		= new HistoricaldataAdapter(this);
		lv_historicaldata.setAdapter(historicaldataAdapter);
	}
	
	/**
	 * 获取数据
	 */
	private void getData()
	{
		RequestParams      params     = new RequestParams();
		// The user id comes from the shared userInfo, not from an intent extra, so this screen
		// always shows the current user's history.
		params.addBodyParameter("user_id", userInfo.userId);
		CHttpUtils     cHttpUtils = new CHttpUtils(this) {
			@Override
			public void RequestCallBackOk(Boolean isOk, JSONObject jsonObject) {
				if (isOk) {
					try {
						JSONArray jsonArray = jsonObject.getJSONArray("data");
						Gson gson = new Gson();
						List<HistoricaldataBean > qList = gson.fromJson(jsonArray.toString(),
								new TypeToken<List<HistoricaldataBean>>() {}.getType());
						// Rows are replaced only when the response has items. An empty array
						// leaves the earlier rows, or an empty list on first load, and skips the
						// redraw.
						if (!Common.empty(qList)) {
							historicaldataAdapter.getData().clear();
							historicaldataAdapter.getData().addAll(qList);
							historicaldataAdapter.notifyDataSetChanged();
						}
					} catch (Exception e) {
						// A missing or malformed "data" array is only logged, so the list keeps
						// whatever it showed before.
						e.printStackTrace();
					}
				}
			}
		};
		cHttpUtils.setShowLoading(true, "获取数据中...");
		cHttpUtils.execute(HttpRequest.HttpMethod.POST,
				getString(R.string.historicaldata), params);
	}

}
