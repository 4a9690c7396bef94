/*
 * Shows one user's resume, fetched by the id passed in the "userId" extra, and offers buttons that
 * open that user's job list and time list. onCreate looks up the views, hides the resume block and
 * bottom bar, then posts the id to the profile URL. When the reply succeeds, the resume block is
 * revealed and the "data" object is parsed with Gson into userprofile. initUserprofile then writes
 * that profile into the text fields and the level image. The click handlers read crrUserId and
 * userprofile, so these two fields carry state from the request to later taps.
 */
package com.norneno.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.norneno.base.R;
import com.norneno.entity.Userprofile;
import com.norneno.suyibase.BaseActivity;
import com.norneno.util.CHttpUtils;
import com.norneno.util.Common;

import org.json.JSONObject;

public class ActivityUserprofileDetails extends BaseActivity {
    ImageButton ib_back;
    ImageButton ib_right;
    TextView tv_title;
    /**
     * Null until a successful reply is parsed. initUserprofile, the phone tap and the time list
     * button all read from it.
     */
    Userprofile userprofile;
    Button bt_as_time_list,bt_businesslistforpartner,bt_modify_info;
    RelativeLayout rl_my_resume,rl_bottom;
    TextView tv_my_name,tv_my_name_true,tv_my_gender,tv_my_grade,tv_my_school;
    TextView tv_my_education,tv_my_birthplace,tv_my_id_card,tv_my_dormitory;
    TextView tv_my_phone,tv_my_qq,tv_my_email,tv_my_weix,tv_my_referral;
    ImageView iv_level;
    /**
     * The id of the user being viewed rather than the logged-in user; it is sent with the profile
     * request and forwarded to both list screens.
     */
    String crrUserId="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userprofile_details);
        crrUserId=getIntent().getStringExtra("userId");
        initHead();
        initView();
        getUserprofile();
    }
    private void initHead(){
        ib_back=(ImageButton)findViewById(R.id.ib_back);
        tv_title=(TextView)findViewById(R.id.tv_title);
        ib_right=(ImageButton)findViewById(R.id.ib_right);

        ib_back.setVisibility(View.VISIBLE);
        tv_title.setVisibility(View.VISIBLE);
        ib_right.setVisibility(View.GONE);

        tv_title.setText("简历详情");
        ib_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myfinish();
            }
        });
    }
    private void initView(){
        bt_as_time_list=(Button)findViewById(R.id.bt_as_time_list);
        bt_businesslistforpartner=(Button)findViewById(R.id.bt_businesslistforpartner);
        rl_my_resume=(RelativeLayout)findViewById(R.id.rl_my_resume);
        tv_my_name=(TextView)findViewById(R.id.tv_my_name);
        tv_my_name_true=(TextView)findViewById(R.id.tv_my_name_true);
        tv_my_gender=(TextView)findViewById(R.id.tv_my_gender);
        tv_my_school=(TextView)findViewById(R.id.tv_my_school);
        tv_my_grade=(TextView)findViewById(R.id.tv_my_grade);
        tv_my_education=(TextView)findViewById(R.id.tv_my_education);
        tv_my_birthplace=(TextView)findViewById(R.id.tv_my_birthplace);
        tv_my_id_card=(TextView)findViewById(R.id.tv_my_id_card);
        tv_my_dormitory=(TextView)findViewById(R.id.tv_my_dormitory);
        tv_my_phone=(TextView)findViewById(R.id.tv_my_phone);
        tv_my_qq=(TextView)findViewById(R.id.tv_my_qq);
        tv_my_email=(TextView)findViewById(R.id.tv_my_email);
        tv_my_weix=(TextView)findViewById(R.id.tv_my_weix);
        tv_my_referral=(TextView)findViewById(R.id.tv_my_referral);
        rl_bottom=(RelativeLayout)findViewById(R.id.rl_bottom);
        // Both blocks start hidden, and only the resume block is shown again, once the profile
        // reply succeeds.
        rl_bottom.setVisibility(View.GONE);
        rl_my_resume.setVisibility(View.GONE);
        bt_modify_info=(Button)findViewById(R.id.bt_modify_info);
        bt_modify_info.setText("业务记录");
        iv_level=(ImageView)findViewById(R.id.iv_level);
        // Forwards the viewed user's id, not the current user's, to the job list screen under
        // "userId".
        bt_businesslistforpartner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle pBundle=new Bundle();
                pBundle.putString("userId",crrUserId);
                openActivity(ActivityGetJobList.class,pBundle);

            }
        });
        tv_my_phone.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // ACTION_CALL places the call directly instead of opening the dialer. If
                    // startActivity throws, for example a SecurityException when call permission
                    // is missing, the empty catch ignores it and the tap does nothing.
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+userprofile.getPhone()));
                    startActivity(intent);
                }catch (Exception e){}
            }
        });
        bt_as_time_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle pBundle=new Bundle();
                pBundle.putString("userId",crrUserId);
                // Besides the id, the same username value that is shown as the real name is passed
                // under "name".
                pBundle.putString("name",userprofile.getUsername());
                openActivity(ActivityOperateastimelist.class,pBundle);
            }
        });
    }
    private void initUserprofile(){
        // Levels 1 through 10 each map to their own star drawable, so level 3 shows star_03. Any
        // other level leaves iv_level with whatever image the layout gave it.
        if (userprofile.getLevel()==1){
            iv_level.setImageResource(R.drawable.star_01);
        }else if (userprofile.getLevel()==2){
            iv_level.setImageResource(R.drawable.star_02);
        }else if (userprofile.getLevel()==3){
            iv_level.setImageResource(R.drawable.star_03);
        }else if (userprofile.getLevel()==4){
            iv_level.setImageResource(R.drawable.star_04);
        }else if (userprofile.getLevel()==5){
            iv_level.setImageResource(R.drawable.star_05);
        }else if (userprofile.getLevel()==6){
            iv_level.setImageResource(R.drawable.star_06);
        }else if (userprofile.getLevel()==7){
            iv_level.setImageResource(R.drawable.star_07);
        }else if (userprofile.getLevel()==8){
            iv_level.setImageResource(R.drawable.star_08);
        }else if (userprofile.getLevel()==9){
            iv_level.setImageResource(R.drawable.star_09);
        }else if (userprofile.getLevel()==10){
            iv_level.setImageResource(R.drawable.star_10);
        }
        tv_my_name.setText("用户名："+userprofile.getName());
        tv_my_name_true.setText("真实姓名："+userprofile.getUsername());
        // Only the string "1" counts as male; any other value, including null, is shown as female.
        if ("1".equals(userprofile.getSex())) {
            tv_my_gender.setText("性别：男");
        }else {
            tv_my_gender.setText("性别：女");
        }
        tv_my_grade.setText("年级："+userprofile.getGrade());
        tv_my_education.setText("学历："+userprofile.getEducation());
        tv_my_id_card.setText("身份证号："+userprofile.getIdnum());
        tv_my_dormitory.setText("居住地址："+userprofile.getAddress());
        // The phone is shown without a label, and this same view is the tap target that starts a
        // call to the number.
        tv_my_phone.setText(""+userprofile.getPhone());
        tv_my_qq.setText("QQ："+userprofile.getQq());
        tv_my_email.setText("邮箱："+userprofile.getEmail());
        tv_my_weix.setText("微信："+userprofile.getWechat());
        tv_my_referral.setText(userprofile.getSelfintroduce());
    }
    private void getUserprofile() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("user_id", crrUserId);
        CHttpUtils cHttpUtils = new CHttpUtils(ActivityUserprofileDetails.this) {
            @Override
            public void RequestCallBackOk(Boolean isOk, JSONObject jsonObject) {
                if (isOk) {
                    // The resume block is revealed as soon as the reply reports success, before
                    // parsing, so a parse failure still shows it with the layout's default texts.
                    rl_my_resume.setVisibility(View.VISIBLE);
                    try {
                        userprofile = new Userprofile();
                        Gson gson = new Gson();
                        userprofile = gson.fromJson(jsonObject.getJSONObject("data").toString(), Userprofile.class);
                        // Fields are filled only when Common.empty reports the parsed profile as
                        // non-empty. A "data" value that is missing or not an object throws before
                        // this point and is caught, leaving the fields unfilled.
                        if (!Common.empty(userprofile)){

                            initUserprofile();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        };
        cHttpUtils.setShowLoading(true, "请稍等...");
        cHttpUtils.execute(HttpRequest.HttpMethod.POST, getString(R.string.showuserprofile), params);
    }
}
