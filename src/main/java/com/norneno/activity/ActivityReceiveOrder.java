/*
 * Shows the signed-in user's orders, filtered by business through a spinner whose entries come
 * from locally stored businesses or from a fixed fallback list. onCreate runs initData before
 * initView because the spinner adapter needs the sprts array built there. Picking a spinner entry
 * sets the shared sprt filter and calls DownloadOrder, which posts the user id and sprt and
 * replaces the list adapter's contents with the parsed orders. Orders are also requested from
 * onCreate and from every onResume, always with the current sprt.
 */
package com.norneno.activity;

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
import com.norneno.adapter.OrderListAdapter;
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

public class ActivityReceiveOrder extends BaseActivity {
	ImageButton ib_back,ib_right;
	TextView tv_title;
	
	Spinner sp_sprts;
	TextView tv_order_num;
	Button bt_go_work;
	ListView lv_receive_order;
	
	/**
	 * Spinner labels; index 0 is the "all" entry, so a stored business at list index i sits at
	 * spinner index i+1.
	 */
	String[] sprts;
	OrderListAdapter orderListAdapter;
	/**
	 * Sent as business_id; "0" asks for every business and stays in place until the user picks
	 * another entry.
	 */
	String sprt = "0";
	/**
	 * Whether this list is empty decides how a spinner position turns into a business id.
	 */
	List<Businessd>businessdList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_receive_order);
		initData();
		initHead();
		initView();
		initListener();
		DownloadOrder();
	}
	private void initHead(){
		ib_back = (ImageButton)findViewById(R.id.ib_back);
		tv_title = (TextView)findViewById(R.id.tv_title);
		ib_right = (ImageButton)findViewById(R.id.ib_right);
		ib_back.setVisibility(View.VISIBLE);
		tv_title.setVisibility(View.VISIBLE);
		ib_right.setVisibility(View.GONE);
		tv_title.setText("已接订单");
		ib_back.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				myfinish();
				
			}
		});
	
	}
	private void initView(){
		sp_sprts = (Spinner)findViewById(R.id.sp_sprts);
		sp_sprts.setAdapter(new ArrayAdapter<String>(ActivityReceiveOrder.this, android.R.layout.simple_list_item_1, sprts));
		tv_order_num = (TextView)findViewById(R.id.tv_order_num);
		bt_go_work =(Button)findViewById(R.id.bt_go_work);
		lv_receive_order = (ListView)findViewById(R.id.lv_receive_order);
		orderListAdapter=new OrderListAdapter(this);
		lv_receive_order.setAdapter(orderListAdapter);
	}
	private void initListener(){
		bt_go_work.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				openActivity(ActivityOrderEntry.class);
				
			}
		});
		sp_sprts.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// The selected view can be null, so the colour change is skipped then while the
				// filter still updates.
				TextView tv = (TextView) view;
				if(tv!=null) tv.setTextColor(getResources().getColor(R.color.text_nomal_2));
				// position 0 is "all", the rest map to businessdList, or the fixed labels to business n
				if(position==0){
					sprt="0";
				}else {
					// Example: with stored businesses whose ids are "7" and "9", position 2 gives
					// "9"; with none stored, position 3 gives "3".
					sprt=Common.empty(businessdList) ? position+"" : businessdList.get(position-1).getId();
				}
				DownloadOrder();

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}
	/**
	 * Reads sprt when called, so the request uses the most recent spinner choice.
	 */
	private void DownloadOrder(){
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", userInfo.userId);
		params.addBodyParameter("business_id", sprt);
		CHttpUtils cHttpUtils = new CHttpUtils(this) {

			@Override
			public void RequestCallBackOk(Boolean isOk,
					JSONObject jsonObject) {
				try {
					JSONArray dataArray = jsonObject.getJSONArray("data");					
					Gson gson = new Gson();
					List<OrderList>qList = gson.fromJson(dataArray.toString(), new TypeToken<List<OrderList>>() {
					}.getType());
					// Count and list are reset before filling, so a null or empty array shows zero
					// orders; a missing "data" key throws first and leaves the old list in place.
					tv_order_num.setText("0单");
					orderListAdapter.getData().clear();
					if(!Common.empty(qList)){
						// Example: five parsed orders show "5单".
						tv_order_num.setText(qList.size()+"单");
						orderListAdapter.getData().addAll(qList);
					}
					orderListAdapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		};
		cHttpUtils.setShowLoading(true,"更新数据中...");
		cHttpUtils.execute(HttpRequest.HttpMethod.POST, getString(R.string.blist), params);
	}
	private void initData(){
		BusinessdDAO businessdDAO = new BusinessdDAO(this);
		businessdList = businessdDAO.queryAll();
		if(!Common.empty(businessdList)){
			// One slot longer than the business list, to hold the leading "all" entry.
			sprts = new String[businessdList.size()+1];
			sprts[0] ="全部";
			for (int i = 1; i < businessdList.size()+1; i++) {
				sprts[i] = businessdList.get(i-1).getName();
			}
		}else {
			// Fixed labels (businesses 1 to 4) used when no businesses are stored; businessdList is then empty.
			sprts = new String[]{"全部","餐送","推广","e袋洗","其它"};
		}
	}
	@Override
	protected void onResume() {
		// Reloads each time the screen returns to the foreground, such as after ActivityOrderEntry
		// closes.
		DownloadOrder();
		super.onResume();
	}
	

}
