/*
 * Lists the orders for one business and time slot. onCreate reads a ListforbusinesstimeBean from
 * the "data" extra and a user id from the "userId" extra, then sets up the header and list. It
 * then posts the user id, business id and time to the order list URL. The reply's "data" array is
 * parsed into BmorderlistBean rows that replace the adapter's contents, and a loading message is
 * shown while the request runs.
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
import com.norneno.adapter.BmorderlistAdapter;
import com.norneno.base.R;
import com.norneno.entity.BmorderlistBean;
import com.norneno.entity.ListforbusinesstimeBean;
import com.norneno.suyibase.BaseActivity;
import com.norneno.util.CHttpUtils;
import com.norneno.util.Common;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityTaskDetails2 extends BaseActivity {
    ImageButton ib_back;
    ImageButton ib_right;
    TextView tv_title;
    TextView tv_name_tip;
    ListView lv_bmorderlist;
    BmorderlistAdapter bmorderlistAdapter;
    ListforbusinesstimeBean getdata;
    /**
     * Replaced in onCreate by the "userId" extra; getStringExtra returns null when that extra is
     * absent.
     */
    String userId="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_details2);
        getdata=(ListforbusinesstimeBean)getIntent().getSerializableExtra("data");
        userId=getIntent().getStringExtra("userId");
        initHead();
        initView();
        getData();
    }
    private void initHead(){
        ib_back=(ImageButton)findViewById(R.id.ib_back);
        tv_title=(TextView)findViewById(R.id.tv_title);
        ib_right=(ImageButton)findViewById(R.id.ib_right);

        ib_back.setVisibility(View.VISIBLE);
        tv_title.setVisibility(View.VISIBLE);
        ib_right.setVisibility(View.GONE);

        tv_title.setText("订单列表");
        ib_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myfinish();

            }
        });
    }
    private void initView(){
        tv_name_tip=(TextView)findViewById(R.id.tv_name_tip);
        // The shared list header's name column is relabelled to "编号" for this list.
        tv_name_tip.setText("编号");
        lv_bmorderlist=(ListView)findViewById(R.id.lv_bmorderlist);
        bmorderlistAdapter=new BmorderlistAdapter(ActivityTaskDetails2.this);
        lv_bmorderlist.setAdapter(bmorderlistAdapter);
    }
    /**
     * getdata must be non-null here, since its business id and time are read directly. The ""
     * concatenations turn each value into a string for the request body.
     */
    private void getData(){
        RequestParams params=new RequestParams();
        params.addBodyParameter("user_id", userId+"");
        params.addBodyParameter("business_id", getdata.getBusinessId() + "");
        params.addBodyParameter("time", getdata.getTime()+"");
        CHttpUtils cHttpUtils=new CHttpUtils(ActivityTaskDetails2.this) {
            @Override
            public void RequestCallBackOk(Boolean isOk, JSONObject jsonObject) {

                if (isOk){
                    try {
                        JSONArray jsonArray=jsonObject.getJSONArray("data");
                        Gson gson=new Gson();
                        List<BmorderlistBean> qList=gson.fromJson(jsonArray.toString(),new TypeToken<List<BmorderlistBean>>() {
                        }.getType());
                        // Clearing before the emptiness check means an empty result empties the
                        // list instead of keeping earlier rows. A parse exception skips all of
                        // this and leaves the previous rows in place.
                        bmorderlistAdapter.getData().clear();
                        if (!Common.empty(qList)){
                            bmorderlistAdapter.getData().addAll(qList);
                        }
                        bmorderlistAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        cHttpUtils.setShowLoading(true, "获取数据中...");
        cHttpUtils.execute(HttpRequest.HttpMethod.POST, getString(R.string.bmorderlist), params);
    }
}
