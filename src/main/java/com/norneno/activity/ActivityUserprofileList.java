/*
 * Searches profiles by name and lists the matches; tapping a row opens the profile details screen
 * with that row's user id. onCreate runs submitData once, after initView, so the search field and
 * adapter already exist when it runs. The search button reruns the request with the current text.
 * Each successful reply sets the title to the total count and replaces the list with the parsed
 * "userProfileListForms" array.
 */
package com.norneno.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.norneno.adapter.UserprofileAdapter;
import com.norneno.base.R;
import com.norneno.entity.UserprofilrList;
import com.norneno.suyibase.BaseActivity;
import com.norneno.util.CHttpUtils;
import com.norneno.util.Common;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 简历库
 */
public class ActivityUserprofileList extends BaseActivity {
    ImageButton ib_back;
    ImageButton ib_right;
    TextView tv_title;
    EditText et_user_name;
    TextView tv_search;
    /**
     * Created at the end of initView. The item listener is registered before it exists but reads
     * the adapter only when a row is tapped.
     */
    UserprofileAdapter userprofileAdapter;
    ListView lv_userprofile;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userprofile_list);
        initHead();
        initView();
        submitData();
    }
    private void initHead(){
        ib_back=(ImageButton)findViewById(R.id.ib_back);
        tv_title=(TextView)findViewById(R.id.tv_title);
        ib_right=(ImageButton)findViewById(R.id.ib_right);

        ib_back.setVisibility(View.VISIBLE);
        tv_title.setVisibility(View.VISIBLE);
        ib_right.setVisibility(View.GONE);

        tv_title.setText("简历库");
        ib_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myfinish();
            }
        });
    }
    private void initView(){
        et_user_name=(EditText)findViewById(R.id.et_user_name);
        tv_search=(TextView)findViewById(R.id.tv_search);
        lv_userprofile=(ListView)findViewById(R.id.lv_userprofile);
        tv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitData();
            }
        });
        lv_userprofile.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle pBundle=new Bundle();
                // The tapped position indexes straight into the adapter's list. That row's user id
                // is passed under "userId", the key the details screen reads.
                pBundle.putString("userId",userprofileAdapter.getData().get(position).getUser_id());
                openActivity(ActivityUserprofileDetails.class,pBundle);

            }
        });
        userprofileAdapter=new UserprofileAdapter(ActivityUserprofileList.this);
        lv_userprofile.setAdapter(userprofileAdapter);
    }
    private void submitData(){
        // The search text is trimmed, so a field holding only spaces sends an empty name.
        String Name=et_user_name.getText().toString().trim();

        RequestParams params=new RequestParams();
        // The logged-in user's id goes with every search, alongside the name filter.
        params.addBodyParameter("user_id",userInfo.userId);
        params.addBodyParameter("name",Name);

        CHttpUtils cHttpUtils=new CHttpUtils(ActivityUserprofileList.this) {
            @Override
            public void RequestCallBackOk(Boolean isOk, JSONObject jsonObject) {
                if (isOk){
                    try {
                        // Count is read first, so a reply without "count" throws before the title
                        // or list change, leaving both as they were. With a count of 12 the title
                        // becomes "简历库--12 条".
                        int count=jsonObject.getInt("count");
                        tv_title.setText("简历库--"+count+" 条");
                        JSONArray jsonArray=jsonObject.getJSONArray("userProfileListForms");
                        Gson gson=new Gson();
                        List<UserprofilrList> qList=gson.fromJson(jsonArray.toString(),new TypeToken<List<UserprofilrList>>() {
                        }.getType());
                        // The list is cleared even when the new result is empty, so a search with
                        // no matches shows an empty list rather than the previous results.
                        userprofileAdapter.getData().clear();
                        if (!Common.empty(qList)){
                            userprofileAdapter.getData().addAll(qList);
                        }
                        userprofileAdapter.notifyDataSetChanged();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        cHttpUtils.setShowLoading(true, "下载数据中");
        cHttpUtils.execute(HttpRequest.HttpMethod.POST, getString(R.string.userprofilelist), params);
    }
}
