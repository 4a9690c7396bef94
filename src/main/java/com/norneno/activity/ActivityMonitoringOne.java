/*
 * Lists one user's orders for a time value passed in the intent and lets them all be confirmed at
 * once. The "time", "user_id" and "name" extras are read first; time becomes the title and, with
 * user_id, keys every request. Orders come from bmorderlist, filtered by the business chosen in
 * the spinner. bt_all posts the same user_id, business_id and time to onekey, and on success
 * reloads the list and shows a tip. The business_id field carries the spinner's last choice, so
 * the one-key submit and its reload apply to the filter on screen.
 */
package com.norneno.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.norneno.adapter.ManagerTaskAdapter;
import com.norneno.base.R;
import com.norneno.dao.BusinessdDAO;
import com.norneno.entity.Businessd;
import com.norneno.entity.OrderList;
import com.norneno.suyibase.BaseActivity;
import com.norneno.util.CHttpUtils;
import com.norneno.util.Common;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityMonitoringOne extends BaseActivity {
	ImageButton ib_back;
	TextView tv_title;
	ImageButton ib_right;
	Button bt_all;
	Spinner sp_sprts;
	ListView lv_order;
	ManagerTaskAdapter managerTaskAdapter;
	List<Businessd> businessdList;
	String[] sprts;

	String time = "";
	String user_id = "";
	String name = "";
	/**
	 * The field starts at "0", matching onCreate's initial load, so tapping bt_all before any
	 * selection submits for all businesses.
	 */
	String business_id="0";
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_monitoring_one);

		Intent intent = getIntent();
		// getStringExtra returns null when an extra is missing, and time + "" then makes the title
		// the text "null".
		time = intent.getStringExtra("time");
		user_id = intent.getStringExtra("user_id");
		name = intent.getStringExtra("name");

		initData();
		initHead();
		initView();
		initListener();
		order_jlistData("0");

	}

	private void initHead() {
		ib_back = (ImageButton) findViewById(R.id.ib_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		ib_right = (ImageButton) findViewById(R.id.ib_right);
		ib_back.setVisibility(View.VISIBLE);
		tv_title.setVisibility(View.VISIBLE);
		ib_right.setVisibility(View.GONE);
		tv_title.setText(time + "");
		ib_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				myfinish();
			}
		});
	}

	private void initData() {
		BusinessdDAO businessdDAO = new BusinessdDAO(this);
		businessdList = businessdDAO.queryAll();
		if (Common.empty(businessdList)) {

			sprts = new String[] { "全部", "餐送", "推广", "e袋洗", "其它" };
		} else {
			sprts = new String[businessdList.size() + 1];
			sprts[0] = "全部";
			for (int i = 1; i < businessdList.size() + 1; i++) {
				sprts[i] = businessdList.get(i - 1).getName();
			}
		}
	}

	private void initView() {
		bt_all = (Button) findViewById(R.id.bt_all);
		sp_sprts = (Spinner) findViewById(R.id.sp_sprts);
		lv_order = (ListView) findViewById(R.id.lv_order);

		sp_sprts.setAdapter(new ArrayAdapter(this,
				android.R.layout.simple_list_item_1, sprts));
		managerTaskAdapter = new ManagerTaskAdapter(this);
		lv_order.setAdapter(managerTaskAdapter);
	}

	private void initListener() {

		sp_sprts.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				TextView tv = (TextView) view;
				if (tv != null) tv.setTextColor(getResources().getColor(R.color.text_nomal_2));
				// On both branches the request gets the id as an argument, so it does not matter
				// whether the field is updated before or after the call.
				if (position == 0) {
					order_jlistData("0");
					business_id="0";
				} else {
					// Position n maps to businessdList entry n-1, because entry 0 of sprts is
					// "全部"; the fixed labels map it to business n.
					business_id=Common.empty(businessdList) ? position + "" : businessdList.get(position - 1).getId();
					order_jlistData(business_id);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		bt_all.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The submit uses the business_id field as last set by the spinner, not any value
				// local to the click.
				ALLoK();
			}
		});
	}

	/**
	 * The parameter shadows the business_id field, so this method uses only the value passed in.
	 */
	private void order_jlistData(String business_id) {
		RequestParams params = new RequestParams();
		// The user_id sent here comes from the intent rather than from the signed-in userInfo, so
		// the list shows the passed user's orders.
		params.addBodyParameter("user_id", user_id);
		params.addBodyParameter("business_id", business_id + "");
		params.addBodyParameter("time", time + "");
		CHttpUtils cHttpUtils = new CHttpUtils(this) {
			@Override
			public void RequestCallBackOk(Boolean isOk, JSONObject jsonObject) {
				if (isOk) {
					try {
						JSONArray jsonArray = jsonObject.getJSONArray("data");
						Gson gson = new Gson();
						List<OrderList> qList = gson.fromJson(
								jsonArray.toString(),
								new TypeToken<List<OrderList>>() {
								}.getType());
						// Rows are cleared before the empty check, so an empty reply empties the
						// list, while a failed reply leaves it untouched.
						managerTaskAdapter.getData().clear();
						if (!Common.empty(qList)) {
							managerTaskAdapter.getData().addAll(qList);
						}
						managerTaskAdapter.notifyDataSetChanged();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		};
		cHttpUtils.setShowLoading(true, "提交中...");
		cHttpUtils.execute(HttpRequest.HttpMethod.POST,
				getString(R.string.bmorderlist), params);
	}

	private void ALLoK() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", user_id);
		// This sends the business_id field, which is "0" until the spinner reports a non-zero
		// position.
		params.addBodyParameter("business_id", business_id + "");
		params.addBodyParameter("time", time + "");
		CHttpUtils cHttpUtils = new CHttpUtils(this) {
			@Override
			public void RequestCallBackOk(Boolean isOk, JSONObject jsonObject) {
				// On a failed reply nothing is reloaded and no tip appears.
				if (isOk) {
					try {
						// Reloading right after the confirmation makes the list show the orders'
						// state after the submit; the tip is shown as the reload starts.
						order_jlistData(business_id);
						Common.tip(ActivityMonitoringOne.this,"提交成功");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		};
		// The loading message differs from order_jlistData's, so the confirm step can be told
		// apart from the reload that follows it.
		cHttpUtils.setShowLoading(true, "提交确认中...");
		cHttpUtils.execute(HttpRequest.HttpMethod.POST,
				getString(R.string.onekey), params);
	}

}
