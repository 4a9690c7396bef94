/*
 * Shows a personal center for the user held in userInfo: today's, this month's and total income
 * figures, a list of the user's tasks, and a profile panel, each filled by its own POST request
 * that sends the user's id as user_id. initData starts all three requests. It runs from onCreate,
 * again from onResume, and whenever the refresh button is tapped, so the screen reloads each time
 * it returns to the foreground. Each request callback writes straight into views looked up in
 * initView. Three tab labels switch between the data, task and resume panels, and other entries
 * open the history, settings, about, order-taking and profile-editing screens.
 */
package com.norneno.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.norneno.adapter.MyJobAdapter;
import com.norneno.base.R;
import com.norneno.entity.ListforbusinessBean;
import com.norneno.entity.Userprofile;
import com.norneno.suyibase.BaseActivity;
import com.norneno.util.CHttpUtils;
import com.norneno.util.Common;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 个人中心类
 */
public class ActivityMyCenter extends BaseActivity{

	ImageButton ib_back,ib_right;
	TextView tv_title;

	Button bt_go_work;
	TextView tv_go_historicaldata;

	TextView tv_my_data,tv_my_task,tv_my_resume;

	LinearLayout ll_my_data,ll_setting,ll_about,ll_my_task;//我的资料

	RelativeLayout rl_my_resume;

	ImageView iv_level;//等级图标

	TextView tv_day,tv_month,tv_salary;//今日完成， 本月完成，总收入

	ListView lv_my_task;


	//左边资料
	TextView tv_my_name,tv_my_name_true,tv_my_gender,tv_my_school,tv_my_grade,tv_my_dormitory;//用户名 ，真实姓名，   性别，  学校,  年纪, 居住地址
	TextView tv_my_phone,tv_my_qq,tv_my_email,tv_my_weix,tv_my_referral,tv_my_education,tv_my_birthplace,tv_my_id_card;//电话，qq,  邮箱,微信,自我介绍,学历,籍贯,身份证号

	/**
	 * Backs lv_my_task. getJobList replaces its data list, and item clicks index into that list by
	 * position.
	 */
	MyJobAdapter myJobAdapter;

	Button bt_modify_info;//修改资料按钮

	/**
	 * Latest parsed profile. It stays null until getUserprofile's callback assigns it, and each
	 * later successful response replaces it.
	 */
	Userprofile userprofile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initHead and initView look up views, and initView must run
		// before initData because the request callbacks write into those views.
		setContentView(R.layout.activity_my_center);
		initHead();
		initView();
		initListener();
		initData();
	}

	private void initHead(){
		ib_back = (ImageButton) findViewById(R.id.ib_back);
		tv_title= (TextView) findViewById(R.id.tv_title);
		ib_right = (ImageButton) findViewById(R.id.ib_right);

		ib_back.setVisibility(View.VISIBLE);
		tv_title.setVisibility(View.VISIBLE);
		ib_right.setVisibility(View.VISIBLE);

		tv_title.setText("个人中心");
		ib_right.setImageResource(R.drawable.icon_f5);

		ib_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				myfinish();
			}
		});
		ib_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reruns all three requests in place, without recreating the screen.
				initData();
			}
		});
	}

	private void initView(){
		//中间部分
		tv_my_data= (TextView) findViewById(R.id.tv_my_data);
		tv_my_task= (TextView) findViewById(R.id.tv_my_task);
		tv_my_resume= (TextView) findViewById(R.id.tv_my_resume);
		tv_go_historicaldata= (TextView) findViewById(R.id.tv_go_historicaldata);
		ll_my_data= (LinearLayout) findViewById(R.id.ll_my_data);
		tv_day= (TextView) findViewById(R.id.tv_day);
		tv_month= (TextView) findViewById(R.id.tv_month);
		tv_salary= (TextView) findViewById(R.id.tv_salary);
		ll_setting= (LinearLayout) findViewById(R.id.ll_setting);
		ll_about= (LinearLayout) findViewById(R.id.ll_about);
		bt_go_work= (Button) findViewById(R.id.bt_go_work);
		ll_my_task= (LinearLayout) findViewById(R.id.ll_my_task);
		lv_my_task = (ListView) findViewById(R.id.lv_my_task);
		myJobAdapter = new MyJobAdapter(ActivityMyCenter.this);
		lv_my_task.setAdapter(myJobAdapter);

		//左边资料部分
		rl_my_resume= (RelativeLayout) findViewById(R.id.rl_my_resume);
		tv_my_name= (TextView) findViewById(R.id.tv_my_name);
		tv_my_name_true= (TextView) findViewById(R.id.tv_my_name_true);
		tv_my_gender= (TextView) findViewById(R.id.tv_my_gender);
		tv_my_school= (TextView) findViewById(R.id.tv_my_school);
		tv_my_grade= (TextView) findViewById(R.id.tv_my_grade);
		tv_my_education= (TextView) findViewById(R.id.tv_my_education);
		tv_my_birthplace= (TextView) findViewById(R.id.tv_my_birthplace);
		tv_my_id_card= (TextView) findViewById(R.id.tv_my_id_card);
		tv_my_dormitory= (TextView) findViewById(R.id.tv_my_dormitory);
		tv_my_phone= (TextView) findViewById(R.id.tv_my_phone);
		tv_my_qq= (TextView) findViewById(R.id.tv_my_qq);
		tv_my_email= (TextView) findViewById(R.id.tv_my_email);
		tv_my_weix= (TextView) findViewById(R.id.tv_my_weix);
		tv_my_referral= (TextView) findViewById(R.id.tv_my_referral);

		bt_modify_info= (Button) findViewById(R.id.bt_modify_info);

		iv_level= (ImageView) findViewById(R.id.iv_level);

		tv_my_phone.setTextColor(getResources().getColor(R.color.text_nomal_1));
	}

	private void initListener() {
		tv_go_historicaldata.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openActivity(ActivityHistoricaldata.class);
			}
		});

		// The three tab listeners share one rule: the tapped label gets head_color, the other two
		// get text_nomal_1, and only the matching panel stays visible. A new tab must update every
		// branch to keep exactly one panel shown.
		tv_my_data.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tv_my_data.setTextColor(getResources().getColor(R.color.head_color));
				tv_my_task.setTextColor(getResources().getColor(R.color.text_nomal_1));
				tv_my_resume.setTextColor(getResources().getColor(R.color.text_nomal_1));
				ll_my_data.setVisibility(View.VISIBLE);
				ll_my_task.setVisibility(View.GONE);
				rl_my_resume.setVisibility(View.GONE);
			}
		});

		tv_my_task.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tv_my_data.setTextColor(getResources().getColor(R.color.text_nomal_1));
				tv_my_task.setTextColor(getResources().getColor(R.color.head_color));
				tv_my_resume.setTextColor(getResources().getColor(R.color.text_nomal_1));
				ll_my_data.setVisibility(View.GONE);
				ll_my_task.setVisibility(View.VISIBLE);
				rl_my_resume.setVisibility(View.GONE);
			}
		});

		tv_my_resume.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tv_my_data.setTextColor(getResources().getColor(R.color.text_nomal_1));
				tv_my_task.setTextColor(getResources().getColor(R.color.text_nomal_1));
				tv_my_resume.setTextColor(getResources().getColor(R.color.head_color));
				ll_my_data.setVisibility(View.GONE);
				ll_my_task.setVisibility(View.GONE);
				rl_my_resume.setVisibility(View.VISIBLE);
			}
		});

		ll_setting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openActivity(ActivitySetting.class);
			}
		});
		ll_about.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openActivity(ActivityAbout.class);
			}
		});
		bt_go_work.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//只有角色103可以进入接单页面
				if(userInfo.role ==103){
					openActivity(ActivityReceiveOrder.class);
				}
			}
		});

		lv_my_task.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle pBundle = new Bundle();
				// position indexes the adapter's current list, so rows must match the data last
				// set by getJobList. The row's business id and the current user id go to the
				// per-business time list.
				pBundle.putSerializable("business_id",myJobAdapter.getData().get(position).getBusinessId());
				pBundle.putString("userId", userInfo.userId);
				openActivity(ActivityListforbusinesstime.class, pBundle);
			}
		});

		bt_modify_info.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle pBundle = new Bundle();
				// Sends the profile as last parsed, or null if no profile response has been parsed
				// yet.
				pBundle.putSerializable("userprofile", userprofile);
				openActivity(ActivityConsummateInformation.class, pBundle);
			}
		});
	}

	private void initData() {
		// The three requests are independent, and each callback updates only its own views, so the
		// order in which they complete does not change the result.
		getHomepage();
		getJobList();
		getUserprofile();
	}

	private void initUserprofile(){
		// Levels 1 through 10 map to star_01 through star_10; for example, level 4 shows star_04.
		// Any other level leaves iv_level with whatever image it already had.
		if(userprofile.getLevel()==1){
			iv_level.setImageResource(R.drawable.star_01);
		}else if(userprofile.getLevel()==2){
			iv_level.setImageResource(R.drawable.star_02);
		}else if(userprofile.getLevel()==3){
			iv_level.setImageResource(R.drawable.star_03);
		}else if(userprofile.getLevel()==4){
			iv_level.setImageResource(R.drawable.star_04);
		}else if(userprofile.getLevel()==5){
			iv_level.setImageResource(R.drawable.star_05);
		}else if(userprofile.getLevel()==6){
			iv_level.setImageResource(R.drawable.star_06);
		}else if(userprofile.getLevel()==7){
			iv_level.setImageResource(R.drawable.star_07);
		}else if(userprofile.getLevel()==8){
			iv_level.setImageResource(R.drawable.star_08);
		}else if(userprofile.getLevel()==9){
			iv_level.setImageResource(R.drawable.star_09);
		}else if(userprofile.getLevel()==10){
			iv_level.setImageResource(R.drawable.star_10);
		}

		tv_my_name.setText("用户名："+userprofile.getName());
		tv_my_name_true.setText("真实姓名："+ userprofile.getUsername());
		// Only the string "1" yields 男. Every other value, null included, yields 女.
		if("1".equals(userprofile.getSex())){
			tv_my_gender.setText("性别："+"男");
		}else{
			tv_my_gender.setText("性别："+"女");
		}
		// Concatenating a null field prints the word null after the label, for example 年级：null.
		tv_my_grade.setText("年级："+userprofile.getGrade());
		tv_my_education.setText("学历："+userprofile.getEducation());
		tv_my_id_card.setText("身份证号："+userprofile.getIdnum());
		tv_my_dormitory.setText("居住地址："+ userprofile.getAddress());

		// The phone has no label, and the empty-string prefix turns the value into a string
		// whatever its type, so a null phone shows as null.
		tv_my_phone.setText("" + userprofile.getPhone());
		tv_my_qq.setText("QQ：" + userprofile.getQq());
		tv_my_email.setText("邮箱：" + userprofile.getEmail());
		tv_my_weix.setText("微信：" + userprofile.getWechat());
		// The self-introduction is set as is, with no label.
		tv_my_referral.setText(userprofile.getSelfintroduce());
	}

	/**
	 * 获取首页统计数据（今日单数、本月单数、收入）
	 */
	private void getHomepage(){
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", userInfo.userId);
		CHttpUtils cHttpUtils = new CHttpUtils(this) {
			@Override
			public void RequestCallBackOk(Boolean isOk, JSONObject jsonObject) {
				// When isOk is false nothing changes, and the previous figures stay on screen.
				if (isOk) {
					try {
						// day, month and salary are read as ints. With day 3, month 41 and salary
						// 1200 the views show 3单, 41单 and 1200元. A missing or non-numeric key
						// throws, so views set before it show the new values and the rest keep
						// their old ones.
						JSONObject dataObject = jsonObject.getJSONObject("data");
						tv_day.setText(dataObject.getInt("day") + "单");
						tv_month.setText(dataObject.getInt("month") + "单");
						tv_salary.setText(dataObject.getInt("salary") + "元");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		};
		cHttpUtils.execute(HttpRequest.HttpMethod.POST, getString(R.string.homepage), params);
	}

	/**
	 * 获取我的任务
	 */
	private void getJobList(){
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", userInfo.userId);
		CHttpUtils cHttpUtils = new CHttpUtils(this) {
			@Override
			public void RequestCallBackOk(Boolean isOk, JSONObject jsonObject) {
				if (isOk) {
					try {
						// A missing data array or a parse error throws before the clear, so the
						// old rows stay shown.
						JSONArray jsonArray = jsonObject.getJSONArray("data");
						Gson gson = new Gson();
						List<ListforbusinessBean> qList = gson.fromJson(jsonArray.toString(), new TypeToken<List<ListforbusinessBean>>() {}.getType());
						// The list is cleared before the empty check, so an empty data array
						// empties the task list instead of keeping the previous rows.
						myJobAdapter.getData().clear();
						if(!Common.empty(qList)) {
							myJobAdapter.getData().addAll(qList);
						}
						myJobAdapter.notifyDataSetChanged();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		};
		cHttpUtils.execute(HttpRequest.HttpMethod.POST, getString(R.string.jod_listforbusiness), params);
	}

	private void getUserprofile(){
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", userInfo.userId);
		CHttpUtils cHttpUtils = new CHttpUtils(this) {
			@Override
			public void RequestCallBackOk(Boolean isOk, JSONObject jsonObject) {
				if (isOk) {
					try {
						userprofile = new Userprofile();
						Gson gson = new Gson();
						// The parsed result replaces the field even when it is then judged empty.
						// In that case the edit button passes it on while the profile views keep
						// their old text.
						userprofile = gson.fromJson(jsonObject.getJSONObject("data").toString(), Userprofile.class);
						if (!Common.empty(userprofile)) {
							initUserprofile();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		};
		cHttpUtils.execute(HttpRequest.HttpMethod.POST, getString(R.string.showuserprofile), params);
	}

	@Override
	protected void onResume() {
		// Runs before super.onResume. On first launch this follows the call in onCreate, so each
		// request is sent twice.
		initData();
		super.onResume();
	}
}
