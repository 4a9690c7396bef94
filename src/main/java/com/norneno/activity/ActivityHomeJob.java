/*
 * Part-time job home screen whose label and actions depend on userInfo.role. onCreate binds views,
 * wires listeners, sets the entry label from the role, then requests a background image. Tapping
 * the entry either loads a job into the shared jobdata field and shows it in the detail panel, or,
 * for role 103, opens the order-entry screen. Accepting posts the shown job's id, switches the
 * cached role to 102 and relabels the entry. The refresh button re-reads the role from the server
 * and relabels the entry as well.
 */
package com.norneno.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.norneno.base.R;
import com.norneno.entity.Job;
import com.norneno.suyibase.BaseActivity;
import com.norneno.suyibase.MyApplication;
import com.norneno.util.CHttpUtils;
import com.norneno.util.Common;
import com.norneno.util.Version;

import org.json.JSONObject;

/**
 * 兼职主页
 * 
 */
public class ActivityHomeJob extends BaseActivity {

	ImageButton ib_personal, ib_f5;
	LinearLayout ll_jod, ll_jod_detali;
	TextView tv_jod_tip;

	TextView tv_content, tv_hourly, tv_partner, tv_phone, tv_meettime,
			tv_limittime, tv_meetadd, tv_job_id;
	LinearLayout ll_operation;
	Button bt_confirm, bt_cancel;
	ImageView iv_close;
	Job jobdata;
	TextView tv_tip;

	/**
	 * Filled asynchronously by updataBg with the image at the address the server returns.
	 */
	ImageView iv_bg;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_part_time_job);

		// initView must run before initListener and initData because both dereference the view
		// fields it assigns.
		initView();
		initListener();
		initData();
		new Version(this, false).getVersionInfo();
		// Sends the role as read at creation; later role changes from refreshUserRole or acceptjob
		// do not re-request the background.
		updataBg();
	}

	private void initView() {
		ib_personal = (ImageButton) findViewById(R.id.ib_personal);
		ib_f5 = (ImageButton) findViewById(R.id.ib_f5);
		ll_jod = (LinearLayout) findViewById(R.id.ll_jod);
		tv_jod_tip = (TextView) findViewById(R.id.tv_jod_tip);

		ll_jod_detali = (LinearLayout) findViewById(R.id.ll_jod_detali);
		iv_close = (ImageView) findViewById(R.id.iv_close);

		tv_content = (TextView) findViewById(R.id.tv_content);
		tv_hourly = (TextView) findViewById(R.id.tv_hourly);
		tv_partner = (TextView) findViewById(R.id.tv_partner);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_meettime = (TextView) findViewById(R.id.tv_meettime);
		tv_limittime = (TextView) findViewById(R.id.tv_limittime);
		tv_meetadd = (TextView) findViewById(R.id.tv_meetadd);
		tv_job_id = (TextView) findViewById(R.id.tv_job_id);

		ll_operation = (LinearLayout) findViewById(R.id.ll_operation);
		bt_confirm = (Button) findViewById(R.id.bt_confirm);
		bt_cancel = (Button) findViewById(R.id.bt_cancel);
		tv_tip = (TextView) findViewById(R.id.tv_tip);

		
		iv_bg = (ImageView) findViewById(R.id.iv_bg);
		
	}

	private void initData() {
		// Only roles 101, 102 and 103 set a label and show the entry; any other role leaves ll_jod
		// with the visibility the layout gives it. Called again after acceptjob and
		// refreshUserRole so the label follows the current role.
		if (userInfo.role == 101) {
			tv_jod_tip.setText("我要兼职");
			ll_jod.setVisibility(View.VISIBLE);
		} else if (userInfo.role == 102) {
			tv_jod_tip.setText("查看任务");
			ll_jod.setVisibility(View.VISIBLE);
		} else if (userInfo.role == 103) {
			tv_jod_tip.setText("去工作");
			ll_jod.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Fills the detail panel from jobdata, so callers must set jobdata first.
	 */
	private void initJobData() {
		ll_jod_detali.setVisibility(View.VISIBLE);

		tv_content.setText(jobdata.getContent());
		tv_hourly.setText(jobdata.getHourly() + "元");
		tv_partner.setText(jobdata.getPartner());
		tv_phone.setText(jobdata.getPhone());
		// Shows only the hour of meettime: for "day 09:30:00", split(" ")[1] is "09:30:00" and
		// split(":")[0] is "09", giving 每日09点. A value with no space makes index [1] throw, and
		// the catch shows the raw string instead.
		try {
			tv_meettime.setText("每日"
					+ jobdata.getMeettime().split(" ")[1].split(":")[0] + "点");
		} catch (Exception e) {
			tv_meettime.setText("每日" + jobdata.getMeettime() + "点");
		}
		// Keeps the text before the first space; a value without a space is shown whole.
		try {
			tv_limittime.setText(jobdata.getLimittime().split(" ")[0]);
		} catch (Exception e) {
			tv_limittime.setText(jobdata.getLimittime());
		}
		tv_meetadd.setText(jobdata.getMeetadd());
		tv_job_id.setText(jobdata.getJob_id() + "");
		// Role 101 gets the confirm and cancel buttons; every other role gets the tip and the
		// close icon instead.
		if (userInfo.role == 101) {
			ll_operation.setVisibility(View.VISIBLE);
			tv_tip.setVisibility(View.GONE);
			iv_close.setVisibility(View.GONE);
		} else {
			ll_operation.setVisibility(View.GONE);
			tv_tip.setVisibility(View.VISIBLE);
			iv_close.setVisibility(View.VISIBLE);

		}

	}

	private void initListener() {
		ib_personal.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openActivity(ActivityMyCenter.class);

			}
		});
		ib_f5.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				refreshUserRole();

			}
		});
		ll_jod.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Roles 101 and 102 both load the job; they differ later in initJobData, where
				// only 101 is offered the accept button.
				if (userInfo.role == 101) {
					getJobdata();

				} else if (userInfo.role == 102) {
					getJobdata();

				} else if (userInfo.role == 103) {
					Bundle pBundle = new Bundle();
					// Tells ActivityOrderEntry that it was opened from this screen.
					pBundle.putString("from", "home");
					openActivity(ActivityOrderEntry.class, pBundle);

				}
			}
		});
		bt_confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				acceptjob();
			}
		});
		bt_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ll_jod_detali.setVisibility(View.GONE);
			}
		});
		iv_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ll_jod_detali.setVisibility(View.GONE);

			}
		});
		tv_phone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// ACTION_CALL places the call directly rather than opening the dialer; any
					// exception it raises is swallowed, so a failed call gives no feedback.
					Intent intent = new Intent(Intent.ACTION_CALL, Uri
							.parse("tel:" + jobdata.getPhone()));
					startActivity(intent);

				} catch (Exception e) {
				}
			}
		});

	}

	/**
	 * Posts the user id to the jobshow endpoint and parses the reply's "data" object into a Job
	 * with Gson.
	 */
	private void getJobdata() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", userInfo.userId);
		CHttpUtils cHttpUtils = new CHttpUtils(this) {

			@Override
			public void RequestCallBackOk(Boolean isOk, JSONObject jsonObject) {
				if (isOk) {
					Gson gson = new Gson();

					try {
						// If parsing throws, jobdata keeps the value it held before this request.
						jobdata = gson
								.fromJson(
										jsonObject.getJSONObject("data")
												.toString(), Job.class);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// The panel opens only when Common.empty does not treat jobdata as empty.
					if (!Common.empty(jobdata)) {
						initJobData();
					}
				}

			}
		};
		cHttpUtils.setShowLoading(true, "请稍等...");
		cHttpUtils.execute(HttpRequest.HttpMethod.POST, getString(R.string.jobshow), params);

	}

	private void acceptjob() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", userInfo.userId);
		// Sends the id of the job currently held in jobdata, the one last loaded by getJobdata.
		params.addBodyParameter("job_id", jobdata.getJob_id() + "");
		CHttpUtils cHttpUtils = new CHttpUtils(this) {

			@Override
			public void RequestCallBackOk(Boolean isOk, JSONObject jsonObject) {
				if (isOk) {
					// The local role is set to 102 without re-reading it from the server, then
					// persisted, so initData labels the entry 查看任务 and a later tap no longer
					// offers accept.
					userInfo.role = 102;
					userInfo.update();
					initData();
					Common.tip(ActivityHomeJob.this, "请联系负责人");
					ll_jod_detali.setVisibility(View.GONE);

				}

			}
		};
		cHttpUtils.setShowLoading(true, "上传数据...");
		cHttpUtils.execute(HttpRequest.HttpMethod.POST, getString(R.string.acceptjob),
				params);

	}

	private void refreshUserRole() {
		// 角色转换
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", userInfo.userId);
		CHttpUtils cHttpUtils = new CHttpUtils(this) {

			@Override
			public void RequestCallBackOk(Boolean isOk, JSONObject jsonObject) {
				if (isOk) {
					try {
						// Copies the server's user record into userInfo and persists it; initData
						// below runs even if this throws, so the label follows whatever role
						// userInfo then holds.
						userInfo.Json2DBUser(jsonObject.getJSONObject("data"));
						userInfo.update();
					} catch (Exception e) {
						e.printStackTrace();
					}
					initData();

				}

			}
		};
		cHttpUtils.execute(HttpRequest.HttpMethod.POST, getString(R.string.user_role),
				params);
	}

	private void updataBg() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", userInfo.userId);
		params.addBodyParameter("role", userInfo.role + "");
		CHttpUtils cHttpUtils = new CHttpUtils(this) {
			@Override
			public void RequestCallBackOk(Boolean isOk, JSONObject jsonObject) {
				if (isOk) {
					try {
						// The reply's "data" string is treated as an image address and loaded into
						// iv_bg by the shared bitmapUtils.
						MyApplication.bitmapUtils.display(iv_bg, jsonObject.getString("data"));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		};

		cHttpUtils.execute(HttpRequest.HttpMethod.POST, getString(R.string.homepic), params);
	}
	
	@Override
	public void onBackPressed() {
		// Back goes through the base class's exit() instead of the default finish.
		exit();
	}
}
