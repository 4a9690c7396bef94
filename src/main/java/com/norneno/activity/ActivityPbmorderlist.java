/*
 * Shows the order list for one business at one time. onCreate reads the time and businessId intent
 * extras before getData runs, because getData posts them with the user id to the pbmorderlist URL.
 * initView must also run before getData, because the response callback fills the adapter that
 * initView creates. The adapter is told it serves the CEO screen, and the name column header reads
 * 工作人员.
 */
package com.norneno.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.norneno.adapter.BmorderlistAdapter;
import com.norneno.base.R;
import com.norneno.entity.BmorderlistBean;
import com.norneno.suyibase.BaseActivity;
import com.norneno.util.CHttpUtils;
import com.norneno.util.Common;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityPbmorderlist extends BaseActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task_details2);
		Intent intent = getIntent();
		time = intent.getStringExtra("time");
		businessId = intent.getStringExtra("businessId");
		initHead();
		initView();
		getData();
	}
	ImageButton ib_back;
	TextView tv_title;
	ImageButton ib_right;
    private void initHead(){
    	ib_back = (ImageButton) findViewById(R.id.ib_back);
    	tv_title = (TextView) findViewById(R.id.tv_title);
    	ib_right = (ImageButton) findViewById(R.id.ib_right);
    	ib_back.setVisibility(View.VISIBLE);
    	tv_title.setVisibility(View.VISIBLE);
    	ib_right.setVisibility(View.GONE);
    	tv_title.setText("订单列表");
    	ib_back.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				myfinish();
			}
        	
        });
    	
    }

    TextView tv_name_tip;
	ListView lv_bmorderlist;
	BmorderlistAdapter bmorderlistAdapter;
	private void initView(){
		tv_name_tip = (TextView) findViewById(R.id.tv_name_tip);
		tv_name_tip.setText("工作人员");
		lv_bmorderlist = (ListView) findViewById(R.id.lv_bmorderlist);
		bmorderlistAdapter = new BmorderlistAdapter(this);
		bmorderlistAdapter.fromActivity("CEO");
		lv_bmorderlist.setAdapter(bmorderlistAdapter);
	}
	String businessId="";
	String time = "";
    private void getData(){
    	RequestParams rParams = new RequestParams();
    	// String concatenation sends the id as text; time + "" likewise turns a null extra into
    	// the text null rather than a missing value.
    	rParams.addBodyParameter("user_id", userInfo.userId+"");
    	rParams.addBodyParameter("business_id", businessId);
    	rParams.addBodyParameter("time",time + "");
    	CHttpUtils cHttpUtils = new CHttpUtils(this){

			@Override
			public void RequestCallBackOk(Boolean isOk, JSONObject result) {
				if(isOk){
					try {
						// The rows are under the data key. A missing key or bad JSON throws, and
						// the exception is only printed, which leaves the list as it was.
						JSONArray jsonArray = result.getJSONArray("data");
						Gson gson = new Gson();
						List<BmorderlistBean> qList = gson.fromJson(
								jsonArray.toString(),
								new TypeToken<List<BmorderlistBean>>() {
								}.getType());
						// An empty result leaves the previous rows on screen. Otherwise the
						// adapter's own list is cleared and refilled in place, then the view is
						// told to redraw.
						if(!Common.empty(qList)){
							bmorderlistAdapter.getData().clear();
							bmorderlistAdapter.getData().addAll(qList);
							bmorderlistAdapter.notifyDataSetChanged();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
    		
    	};
    	cHttpUtils.setShowLoading(true, "获取数据中...");
		cHttpUtils.execute(HttpRequest.HttpMethod.POST, getString(R.string.pbmorderlist), rParams);
    }
    
}
