/*
 * Shows the details of one job passed in through the intent extra "job", lists the orders fetched
 * for the current user, and lets the user quit the task after confirming in a dialog. onCreate
 * must run initHead, initView, initJobData and initListener in that order, because each later step
 * uses views or the adapter that an earlier one looks up. The order list request and the quit
 * request each post the logged-in user's id. Each handles its reply in an overridden
 * RequestCallBackOk that acts only when the reply reports success.
 */
package com.norneno.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.norneno.adapter.TaskDetailsAdapter;
import com.norneno.base.R;
import com.norneno.dialog.DialogTip;
import com.norneno.entity.Job;
import com.norneno.entity.OrderList;
import com.norneno.suyibase.BaseActivity;
import com.norneno.util.CHttpUtils;
import com.norneno.util.Common;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityTaskDetails extends BaseActivity {
    ImageButton ib_back;
    ImageButton ib_right;
    TextView tv_title;

    TextView tv_content;
    TextView tv_hourly;
    TextView tv_partner;
    TextView tv_phone;
    TextView tv_meettime;
    TextView tv_meetadd;
    TextView tv_job_id;
    ListView lv_receive_order;
    /**
     * Read from the intent in onCreate and used by initJobData without a null check, so the
     * launching screen must put a Job under "job".
     */
    Job jobdata;
    Button bt_task_quit;
    TaskDetailsAdapter taskDetailsAdapter;

    /**
     * Created on the first quit tap and reused after that, so its confirm and cancel callbacks are
     * wired only once.
     */
    DialogTip  dialogTip;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_details);
        jobdata=(Job)getIntent().getSerializableExtra("job");
        initHead();
        initView();
        initJobData();
        initListener();
        DownloadOrder();
    }
    private void initHead(){
        ib_back=(ImageButton)findViewById(R.id.ib_back);
        tv_title=(TextView)findViewById(R.id.tv_title);
        ib_right=(ImageButton)findViewById(R.id.ib_right);

        ib_back.setVisibility(View.VISIBLE);
        tv_title.setVisibility(View.VISIBLE);
        ib_right.setVisibility(View.GONE);

        tv_title.setText("任务详情");
        ib_right.setImageResource(R.drawable.icon_f5);
        ib_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myfinish();
            }
        });
    }
    private void initView(){
        tv_content=(TextView)findViewById(R.id.tv_content);
        tv_hourly=(TextView)findViewById(R.id.tv_hourly);
        tv_partner=(TextView)findViewById(R.id.tv_partner);
        tv_phone=(TextView)findViewById(R.id.tv_phone);
        tv_meettime=(TextView)findViewById(R.id.tv_meettime) ;
        tv_meetadd=(TextView)findViewById(R.id.tv_meetadd);
        tv_job_id=(TextView)findViewById(R.id.tv_job_id);

        lv_receive_order=(ListView)findViewById(R.id.lv_receive_order);
        taskDetailsAdapter=new TaskDetailsAdapter(ActivityTaskDetails.this);
        lv_receive_order.setAdapter(taskDetailsAdapter);
        bt_task_quit=(Button)findViewById(R.id.bt_task_quit);
    }
    private void initJobData(){
        tv_content.setText(jobdata.getContent());
        // The hourly rate is shown with the yuan suffix, so a rate of 20 becomes "20元".
        tv_hourly.setText(jobdata.getHourly()+"元");
        tv_partner.setText(jobdata.getPartner());
        tv_phone.setText(jobdata.getPhone());
        // Keeps only the hour of the meeting time: "day 08:30" splits on the space to "08:30",
        // then on the colon to "08", giving "每日08点". A value with no space makes index [1] throw,
        // and the catch then shows the whole value between the same prefix and suffix.
        try {
            tv_meettime.setText("每日"+jobdata.getMeettime().split(" ")[1].split(":")[0]+"点");
        }catch (Exception e){
            tv_meettime.setText("每日"+jobdata.getMeettime()+"点");
        }
        tv_meetadd.setText(jobdata.getMeetadd());
        // Appending "" hands setText text whatever type the id has; a bare int would be taken as a
        // string resource id.
        tv_job_id.setText(jobdata.getJob_id()+"");
    }
    private void initListener(){

        bt_task_quit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initDialogTip();

            }
        });
    }
    /**
     * Posts the current user's id to the order list URL; on success the reply's "data" array is
     * parsed with Gson into OrderList rows for the adapter.
     */
    private void DownloadOrder(){
        RequestParams params=new RequestParams();
        params.addBodyParameter("user_id", userInfo.userId);
        CHttpUtils cHttpUtils=new CHttpUtils(ActivityTaskDetails.this) {
            @Override
            public void RequestCallBackOk(Boolean isOk, JSONObject jsonObject) {
                if (isOk){
                    try {
                        JSONArray jsonArray=jsonObject.getJSONArray("data");
                        Gson gson=new Gson();
                        List<OrderList> qList=gson.fromJson(jsonArray.toString(),new TypeToken<List<OrderList>>() {
                        }.getType());
                        // The adapter's rows are replaced only when the parsed list is non-empty,
                        // so an empty reply keeps the rows shown before. A parse exception is
                        // printed and also leaves the list as it was.
                        if (!Common.empty(qList)){
                            taskDetailsAdapter.getData().clear();
                            taskDetailsAdapter.getData().addAll(qList);
                            taskDetailsAdapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        };
        cHttpUtils.execute(HttpRequest.HttpMethod.POST, getString(R.string.order_ujlist),params);
    }
    private void initDialogTip() {
        if (dialogTip == null) {
            dialogTip = new DialogTip(ActivityTaskDetails.this, "退出任务后我们将按您的工作量进行核算");
            dialogTip.setClickCallback(new DialogTip.IClickCallback() {
                @Override
                public void onConfirm() {
                    // The prompt is dismissed before endjob posts the quit request, so it closes
                    // whether or not that request succeeds.
                    dialogTip.dismiss();
                    endjob();

                }

                @Override
                public void onCancel() {
                    dialogTip.dismiss();
                }
            });
        }
        dialogTip.show();
    }
    /**
     * Posts only the user's id to the end-job URL and shows a success toast when the reply reports
     * success; the rest of the screen is left unchanged.
     */
    private void endjob(){
        RequestParams params=new RequestParams();
        params.addBodyParameter("user_id", userInfo.userId);
        CHttpUtils cHttpUtils=new CHttpUtils(ActivityTaskDetails.this) {
            @Override
            public void RequestCallBackOk(Boolean isOk, JSONObject jsonObject) {
                if (isOk){
                    Common.tip(ActivityTaskDetails.this, "退出任务成功");
                }

            }
        };
        cHttpUtils.execute(HttpRequest.HttpMethod.POST, getString(R.string.job_endjob),params);
    }
}
