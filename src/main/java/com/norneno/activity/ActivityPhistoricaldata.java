/*
 * Lists the user's history entries, each carrying a time, and opens ActivityBusinesslistforpartner
 * for the tapped one. getData posts the user id to the phistoricaldata URL and puts the parsed
 * data array into the adapter created in initView. For that reason initView runs before getData in
 * onCreate. Tapping a row reads that row's time from the adapter's list and passes it on as the
 * time extra.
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
import com.norneno.adapter.ListforbusinesstimeAdapter;
import com.norneno.base.R;
import com.norneno.entity.ListforbusinesstimeBean;
import com.norneno.suyibase.BaseActivity;
import com.norneno.util.CHttpUtils;
import com.norneno.util.Common;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityPhistoricaldata extends BaseActivity {
	ListView lv_bmorderlist;
	ListforbusinesstimeAdapter listforbusinesstimeAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_listforbusinesstime);
		initHead();
		initView();
		getData();
	}
	ImageButton ib_back;
	TextView tv_title;
	ImageButton ib_right;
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
    	lv_bmorderlist = (ListView) findViewById(R.id.listforbusinesstime);
    	listforbusinesstimeAdapter = new ListforbusinesstimeAdapter(this);
    	lv_bmorderlist.setAdapter(listforbusinesstimeAdapter);
    	lv_bmorderlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle pBundle = new Bundle();
				// position indexes the adapter's own list, which is the same list getData fills,
				// so the tapped row and its data match.
				pBundle.putString("time", listforbusinesstimeAdapter.getData().get(position).getTime());
				openActivity(ActivityBusinesslistforpartner.class,pBundle);
			}
		});
	}
    private void getData(){
    	RequestParams rParams = new RequestParams();
    	rParams.addBodyParameter("user_id",userInfo.userId);
    	CHttpUtils cHttpUtils = new CHttpUtils(this){

			@Override
			public void RequestCallBackOk(Boolean isOk, JSONObject result) {
				if(isOk){
					try {
						// A missing data key or malformed JSON throws. The exception is only
						// printed, and the list keeps its earlier rows.
						JSONArray jsonArray = result.getJSONArray("data");
						Gson gson = new Gson();
						List<ListforbusinesstimeBean> qList = gson.fromJson(
								jsonArray.toString(),
								new TypeToken<List<ListforbusinesstimeBean>>() {
								}.getType());
						// An empty result changes nothing. A non-empty one replaces the adapter's
						// rows in place, and notifyDataSetChanged redraws the list.
						if(!Common.empty(qList)){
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
		cHttpUtils.execute(HttpRequest.HttpMethod.POST, getString(R.string.phistoricaldata), rParams);
    }
}
