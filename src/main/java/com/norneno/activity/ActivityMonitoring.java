/*
 * Monitoring screen with two tabs, orders and personnel, each filtered by a business spinner.
 * initData must run first because it builds sprts, the label array that both spinners use in
 * initView. The spinner listeners map a chosen position back to a business id. They then post
 * user_id and that id to currentjlist for orders or to ujbusinesslist for personnel, and each
 * reply replaces the matching adapter's rows. onCreate loads all orders with id "0" once the
 * listeners are in place. Leaving by the header button or the system back key sets RESULT_OK
 * before finishing.
 */
package com.norneno.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.norneno.adapter.ManagerTaskAdapter;
import com.norneno.adapter.PersonnelAdapter;
import com.norneno.base.R;
import com.norneno.dao.BusinessdDAO;
import com.norneno.dao.OrderListDAO;
import com.norneno.entity.Businessd;
import com.norneno.entity.OrderList;
import com.norneno.entity.Personnel;
import com.norneno.suyibase.BaseActivity;
import com.norneno.util.CHttpUtils;
import com.norneno.util.Common;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityMonitoring extends BaseActivity {
	ImageButton ib_back;
	TextView tv_title;
	ImageButton ib_right;
	Button bt_order;
	Button bt_personnel;
	LinearLayout ll_order_ch;
	Spinner sp_sprts;
	ListView lv_order;
	LinearLayout ll_personnel_ch;
	ListView lv_personnel;

	ManagerTaskAdapter managerTaskAdapter;
	
	PersonnelAdapter personnelAdapter;
	
	Spinner sp_personnel;

	OrderListDAO orderListDAO;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_monitoring);
		orderListDAO = new OrderListDAO(this);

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
		tv_title.setText("监控操作");
		ib_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The system back press in onBackPressed returns the same result.
				setResult(RESULT_OK);
				myfinish();
			}
		});
	}

	private void initView() {
		bt_order = (Button) findViewById(R.id.bt_order);
		bt_personnel = (Button) findViewById(R.id.bt_personnel);
		ll_order_ch = (LinearLayout) findViewById(R.id.ll_order_ch);
		sp_sprts = (Spinner) findViewById(R.id.sp_sprts);
		lv_order = (ListView) findViewById(R.id.lv_order);
		ll_personnel_ch = (LinearLayout) findViewById(R.id.ll_personnel_ch);
		lv_personnel = (ListView) findViewById(R.id.lv_personnel);
		managerTaskAdapter = new ManagerTaskAdapter(this);
		lv_order.setAdapter(managerTaskAdapter);
		personnelAdapter = new PersonnelAdapter(this);
		lv_personnel.setAdapter(personnelAdapter);
		// Both spinners are built from the same sprts array, so a given position means the same
		// business in either tab.
		sp_sprts.setAdapter(new ArrayAdapter(this,
				android.R.layout.simple_list_item_1, sprts));

		sp_personnel = (Spinner) findViewById(R.id.sp_personnel);
		sp_personnel.setAdapter(new ArrayAdapter(this,
				android.R.layout.simple_list_item_1, sprts));
	}

	private void initListener() {
		bt_order.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each tab button shows its own panel and hides the other. The active button gets
				// btn_nomal and the inactive one btn_enable.
				ll_order_ch.setVisibility(View.VISIBLE);
				ll_personnel_ch.setVisibility(View.GONE);
				bt_order.setBackgroundResource(R.drawable.btn_nomal);
				bt_personnel.setBackgroundResource(R.drawable.btn_enable);
			}
		});
		bt_personnel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ll_order_ch.setVisibility(View.GONE);
				ll_personnel_ch.setVisibility(View.VISIBLE);
				bt_order.setBackgroundResource(R.drawable.btn_enable);
				bt_personnel.setBackgroundResource(R.drawable.btn_nomal);
			}
		});
		
		sp_sprts.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// The cast relies on simple_list_item_1 rows being TextViews; the row view is null
				// when the selection is reported before the rows are laid out.
				TextView tv = (TextView) view;
				if (tv != null) tv.setTextColor(getResources().getColor(R.color.text_nomal_2));
				// Position 0 is the "全部" entry and maps to business id "0". Position n maps to
				// businessdList entry n-1. For example, position 2 uses index 1; the fixed labels
				// map it to business n.
				if (position == 0) {
					order_jlistData("0");
				} else {
					order_jlistData(Common.empty(businessdList) ? position + "" : businessdList.get(position - 1).getId());
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		
		// The personnel spinner uses the order spinner's position-to-id mapping, but it reloads
		// the personnel list instead of the orders.
		sp_personnel.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) {
				TextView tv = (TextView) view;
				if (tv != null) tv.setTextColor(getResources().getColor(R.color.text_nomal_2));
				if(position == 0) {
					submitPersonnelData("0");
				} else {
					// With an empty businessdList the position itself is sent as the id, so
					// choosing "推广" at position 2 sends "2".
					submitPersonnelData(Common.empty(businessdList) ? position + "" : businessdList.get(position - 1).getId());
				}
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
	}

	/**
	 * Only the spinner listeners read this list, to turn a label position into a business id; its
	 * order must match sprts.
	 */
	List<Businessd> businessdList;
	String[] sprts;

	/**
	 * Builds the spinner labels: "全部" first, then each stored business name. For example, 3
	 * businesses give 4 labels. When the DAO returns nothing, "全部" and four fixed labels
	 * (businesses 1 to 4) are used instead.
	 */
	private void initData() {
		BusinessdDAO businessdDAO = new BusinessdDAO(this);
		businessdList = businessdDAO.queryAll();
		if (Common.empty(businessdList)) {
			sprts = new String[] { "全部", "餐送", "推广", "e袋洗", "其它" };
		} else {
			// The array has one extra slot because index 0 holds "全部".
			sprts = new String[businessdList.size() + 1];
			sprts[0] = "全部";
			// The loop shifts each name up one place. With 2 businesses, sprts[1] takes entry 0
			// and sprts[2] takes entry 1, and the loop stops at i = 3.
			for (int i = 1; i < businessdList.size() + 1; i++) {
				sprts[i] = businessdList.get(i - 1).getName();
			}
		}
	}

	private void order_jlistData(String business_id) {
		RequestParams params = new RequestParams();
		// Orders are requested for the signed-in user from userInfo, together with the chosen
		// business id.
		params.addBodyParameter("user_id", userInfo.userId);
		params.addBodyParameter("business_id", business_id + "");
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
						// Unlike the task screens, this clears the rows before the empty check, so
						// an empty reply empties the list. A failed reply, or one missing "data",
						// never reaches this clear and leaves the old rows in place.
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
		// No loading message is set, so switching filters reloads without an indicator.
		cHttpUtils.execute(HttpRequest.HttpMethod.POST,
				getString(R.string.currentjlist), params);
	}
	
	private void submitPersonnelData(String business_id) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", userInfo.userId);
		params.addBodyParameter("business_id", business_id + "");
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
						// The same clear-then-fill order applies here, so a business with no
						// personnel shows an empty list rather than the previous business's rows.
						personnelAdapter.getData().clear();
						if (!Common.empty(qList)) {
							personnelAdapter.getData().addAll(qList);
						}
						personnelAdapter.notifyDataSetChanged();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		};
		cHttpUtils.execute(HttpRequest.HttpMethod.POST,
				getString(R.string.ujbusinesslist), params);
	}

	@Override
	public void onBackPressed() {
		setResult(RESULT_OK);
		myfinish();
	}
}
