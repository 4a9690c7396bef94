/*
 * Tests the part-timer's screens end to end against StubServer. Each test builds its situation by
 * posting straight to the server (register, profile, apply, confirm, orders), stores a login
 * locally, then opens a screen. It checks both what the screen shows and what the server holds
 * after the taps. partTimer is the common start. With working set, the user is also confirmed on a
 * freshly published job, and the business list is saved the way login saves it, which the order
 * screens' spinners read. Replies arrive asynchronously, so every check on loaded data goes
 * through waitFor.
 */
package com.norneno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norneno.activity.ActivityConsummateInformation;
import com.norneno.activity.ActivityConsummateInformationTwo;
import com.norneno.activity.ActivityHistoricaldata;
import com.norneno.activity.ActivityHomeJob;
import com.norneno.activity.ActivityListforbusinesstime;
import com.norneno.activity.ActivityMyCenter;
import com.norneno.activity.ActivityOrderEntry;
import com.norneno.activity.ActivityReceiveOrder;
import com.norneno.activity.ActivityTaskDetails;
import com.norneno.activity.ActivityTaskDetails2;
import com.norneno.base.R;
import com.norneno.dao.BusinessdDAO;
import com.norneno.entity.Businessd;
import com.norneno.entity.Job;
import com.norneno.entity.Userprofile;

import java.time.LocalDate;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The part-timer's screens, with state set up through the stand-in server. */
public class PartTimerJobsTest extends AppTestBase {

	/** A part-timer with a profile (role 101), or confirmed on a fresh job (role 103), logged in; returns the id. */
	private static String partTimer(boolean working) throws Exception {
		// A fresh phone per call keeps accounts from clashing with earlier tests on the same
		// server memory.
		String phone = newPhone();
		String uid = post("regist", "name", phone, "password", "pw1234").getJSONObject("data").getString("userId");
		// The profile values set here are read back later: sex "0" shows as 性别：女, education "3"
		// shows as 学历：3, and the address and QQ appear in the edit screens.
		post("user_userprofile", "user", uid, "phone", phone, "username", "张三", "IDnum", "110101199001011234",
				"education", "3", "sex", "0", "address", "一号楼", "QQ", "10001", "email", "a@b.cn", "WeChat", "wx1",
				"selfintroduce", "勤快");
		if (working) {
			// publish creates a new job on every call, so each working part-timer applies to a job
			// of their own.
			post("acceptjob", "user_id", uid, "job_id", publish());
			// Result "2" confirms the applicant, which is what takes the user to role 103.
			post("user_confirm", "user_id", uid, "result", "2");
			// the business list, stored as login stores it
			List<Businessd> l = new Gson().fromJson(post("business").getJSONArray("data").toString(),
					new TypeToken<List<Businessd>>() {}.getType());
			// With these stored, the order screens' spinners list the server's businesses; with an
			// empty store they fall back to fixed labels, as receivedOrdersByBusiness shows.
			new BusinessdDAO(RuntimeEnvironment.getApplication()).saveOrUpdataAll(l);
		}
		// The login is stored last, so the local UserInfo carries the role that the steps above
		// reached.
		loginAs(phone, "pw1234");
		return uid;
	}

	/** The partner publishes a job; returns its id. */
	private static String publish() throws Exception {
		// The meeting time's hour is what the home card and the task details later show as 每日18点.
		return post("entryjob", "partner", ceo(), "content", "发传单", "phone", "13800000000", "meetadd", "东门",
				"meettime", "2025-06-01 18:30:00", "limittime", "2025-06-30 23:59:00").getJSONObject("data").getString("job_id");
	}

	private static String ceo() throws Exception {
		// Logs in the ceo account on every call just to read its user id; the server must already
		// hold that account.
		return post("login", "name", "ceo", "passwd", "ceo123").getJSONObject("data").getString("userId");
	}

	private static String order(String uid, String business, String phone) throws Exception {
		// The amount does not enter the salary figures checked here, which come out as 15元 per
		// valid order.
		return post("entryorder", "userId", uid, "businessId", business, "money", "20", "phone", phone, "message", "备注")
				.getJSONObject("data").getString("orderId");
	}

	private static int role(String uid) throws Exception {
		return post("user_role", "user_id", uid).getJSONObject("data").getInt("role");
	}

	private static String rowText(ListView lv, int pos, int id) {
		// Binds a new row through the adapter with no convertView, so the result does not depend
		// on whether the ListView has laid that row out.
		return ((TextView) lv.getAdapter().getView(pos, null, lv).findViewById(id)).getText().toString();
	}

	private static void tapRow(ListView lv, int pos) {
		// Passes a freshly bound row as the clicked view, and the position as both position and
		// id, to the list's item click listener.
		lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, pos);
	}

	private static int shown(android.app.Activity a, int id) {
		// Returns View.VISIBLE, INVISIBLE or GONE for the assertions.
		return a.findViewById(id).getVisibility();
	}

	@Test
	public void modifyProfileFromMyCenter() throws Exception {
		partTimer(false);
		// The controller is kept so the test can later pause and resume My Center, as happens when
		// the user comes back to it.
		ActivityController<ActivityMyCenter> ctl = Robolectric.buildActivity(ActivityMyCenter.class).setup();
		ActivityMyCenter center = ctl.get();
		// The real name appears only once the profile reply is in, so the test waits on it before
		// tapping.
		waitFor(() -> "真实姓名：张三".equals(text(center, R.id.tv_my_name_true)));
		click(center, R.id.bt_modify_info);
		// Step one is built from the intent My Center started, so it receives the same extras the
		// real navigation passes.
		ActivityConsummateInformation one = Robolectric
				.buildActivity(ActivityConsummateInformation.class, shadowOf(center).getNextStartedActivity()).setup().get();
		// In modify mode, step one hides the real-name and ID-card rows.
		assertEquals(View.GONE, shown(one, R.id.ll_et_user_name_true));
		assertEquals(View.GONE, shown(one, R.id.ll_et_id_card));
		assertEquals("一号楼", text(one, R.id.et_dormitory));
		type(one, R.id.et_dormitory, "二号楼");
		click(one, R.id.bt_next_step);
		ActivityConsummateInformationTwo two = Robolectric
				.buildActivity(ActivityConsummateInformationTwo.class, shadowOf(one).getNextStartedActivity()).setup().get();
		assertEquals("10001", text(two, R.id.et_qq));
		assertEquals("wx1", text(two, R.id.et_weix));
		type(two, R.id.et_qq, "20002");
		click(two, R.id.bt_regist_finish);
		// Finishing step two must also close step one, so both are waited for.
		waitFor(() -> two.isFinishing() && one.isFinishing());
		// Pausing and resuming replays the return to My Center; the changed QQ and address are
		// expected after it.
		ctl.pause().resume(); // back on My Center
		waitFor(() -> "QQ：20002".equals(text(center, R.id.tv_my_qq))
				&& "居住地址：二号楼".equals(text(center, R.id.tv_my_dormitory)));
		// what the user left alone stays: real name, sex, education
		assertEquals("真实姓名：张三", text(center, R.id.tv_my_name_true));
		// Sex "0" from partTimer displays as 女.
		assertEquals("性别：女", text(center, R.id.tv_my_gender));
		assertEquals("学历：3", text(center, R.id.tv_my_education));
		// step 2 of a profile whose QQ was never set shows it empty, not "null"
		Bundle b = new Bundle();
		// A blank Userprofile leaves QQ unset; the assertion checks that the field shows an empty
		// string for it.
		b.putSerializable("userprofile", new Userprofile());
		b.putString("fromActivity", "modify");
		assertEquals("", text(open(ActivityConsummateInformationTwo.class, b), R.id.et_qq));
	}

	/**
	 * No extras are passed, so the home screen works from the stored login.
	 */
	@Test // 101 -> job card -> apply (102) -> own job card -> confirmed, refresh (103) -> order entry
	public void partTimerHomeFollowsTheRole() throws Exception {
		String uid = partTimer(false);
		String job = publish();
		ActivityHomeJob home = open(ActivityHomeJob.class, null);
		// 我要兼职 is the label for role 101.
		assertEquals("我要兼职", text(home, R.id.tv_jod_tip));
		// The picture arrives asynchronously; its drawable stays null until the reply is in.
		waitFor(() -> ((ImageView) view(home, R.id.iv_bg)).getDrawable() != null); // homepic
		click(home, R.id.ll_jod);
		waitFor(() -> shown(home, R.id.ll_jod_detali) == View.VISIBLE);
		assertEquals(job, text(home, R.id.tv_job_id));
		assertEquals("15元", text(home, R.id.tv_hourly));
		assertEquals("每日18点", text(home, R.id.tv_meettime));
		// ll_operation holds the apply button and is shown while the user has not applied.
		assertEquals(View.VISIBLE, shown(home, R.id.ll_operation));
		click(home, R.id.bt_confirm);
		// The tip appears once the apply reply is in. The label and the server role are then
		// checked for role 102.
		waitForTip("请联系负责人");
		assertEquals("查看任务", text(home, R.id.tv_jod_tip));
		assertEquals(102, role(uid));
		click(home, R.id.ll_jod);
		waitFor(() -> shown(home, R.id.ll_jod_detali) == View.VISIBLE);
		assertEquals(job, text(home, R.id.tv_job_id));
		// For an applicant, the card shows the job with only a close button and no operations.
		assertEquals(View.GONE, shown(home, R.id.ll_operation));
		assertEquals(View.VISIBLE, shown(home, R.id.iv_close));
		// The confirmation is made on the server behind the screen's back; the screen sees it only
		// after the ib_f5 refresh.
		post("user_confirm", "user_id", uid, "result", "2");
		click(home, R.id.ib_f5);
		waitFor(() -> "去工作".equals(text(home, R.id.tv_jod_tip)));
		click(home, R.id.ll_jod);
		// With role 103, tapping the card starts order entry directly and sets from=home.
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(ActivityOrderEntry.class, classOf(next));
		assertEquals("home", next.getStringExtra("from"));
	}

	@Test // a refused application leaves the role and the label as they were
	public void refusedApplicationKeepsRole101() throws Exception {
		String uid = partTimer(false);
		publish();
		ActivityHomeJob home = open(ActivityHomeJob.class, null);
		click(home, R.id.ll_jod);
		waitFor(() -> shown(home, R.id.ll_jod_detali) == View.VISIBLE);
		// Ending the job after the card is shown makes the later apply request come back with the
		// job-ended tip.
		post("pendjob", "user_id", ceo()); // the partner ends the job meanwhile
		click(home, R.id.bt_confirm);
		waitForTip("该任务已结束");
		assertEquals("我要兼职", text(home, R.id.tv_jod_tip));
		// Both the screen's own UserInfo and the server must stay at 101.
		assertEquals(101, home.userInfo.role);
		assertEquals(101, role(uid));
	}

	@Test
	public void entersAnOrder() throws Exception {
		String uid = partTimer(true);
		ActivityOrderEntry a = open(ActivityOrderEntry.class, null);
		// 餐送 is the default first item, and it is the business whose form shows a money row.
		assertEquals("餐送", ((Spinner) view(a, R.id.sp_sprts)).getSelectedItem());
		assertEquals(View.VISIBLE, shown(a, R.id.ll_money));
		((Spinner) view(a, R.id.sp_platform)).setSelection(1, false);
		shadowOf(a.getMainLooper()).idle(); // the selection is reported through the looper
		type(a, R.id.et_money, "25");
		type(a, R.id.et_phone, "13711112222");
		type(a, R.id.et_message, "三号楼");
		click(a, R.id.bt_order_entry_finish);
		waitForTip("录入成功");
		// After success, the phone and message fields are cleared for the next entry.
		assertEquals("", text(a, R.id.et_phone));
		assertEquals("", text(a, R.id.et_message));
		// business_id 1 limits the list to 餐送 orders; this new user has exactly one.
		JSONObject o = post("blist", "user_id", uid, "business_id", "1").getJSONArray("data").getJSONObject(0);
		assertEquals("13711112222", o.getString("phone"));
		assertEquals("25", o.getString("money"));
		assertEquals("三号楼", o.getString("message"));
		assertEquals("饿了吗", o.getString("platform"));
	}

	@Test // money only for 餐送, a phone always
	public void orderEntryChecksMoneyAndPhone() throws Exception {
		String uid = partTimer(true);
		ActivityOrderEntry a = open(ActivityOrderEntry.class, null);
		type(a, R.id.et_phone, "13711113333");
		// The empty-money check runs without a request, so lastTip is read at once with no wait.
		click(a, R.id.bt_order_entry_finish); // 餐送 without money
		assertEquals("代收费不能是空", lastTip());
		((Spinner) view(a, R.id.sp_sprts)).setSelection(1); // 推广: no money row (this form, in Robolectric, reports no row view)
		waitFor(() -> shown(a, R.id.ll_money) == View.GONE);
		// A single space must count as empty, so the phone check trims before testing.
		type(a, R.id.et_phone, " ");
		click(a, R.id.bt_order_entry_finish);
		assertEquals("录入信息不能是空", lastTip());
		type(a, R.id.et_phone, "13711113333");
		click(a, R.id.bt_order_entry_finish);
		waitForTip("录入成功");
		// business_id 0 lists all businesses. Exactly one order exists, the 推广 one (business 2)
		// with money 0, which shows the two rejected taps sent nothing.
		JSONArray all = post("blist", "user_id", uid, "business_id", "0").getJSONArray("data");
		assertEquals(1, all.length());
		assertEquals("2", all.getJSONObject(0).getString("businessId"));
		assertEquals("0", all.getJSONObject(0).getString("money"));
	}

	@Test
	public void receivedOrdersByBusiness() throws Exception {
		String uid = partTimer(true);
		order(uid, "1", "13700000001");
		order(uid, "2", "13700000002");
		ActivityReceiveOrder a = open(ActivityReceiveOrder.class, null);
		Spinner sp = view(a, R.id.sp_sprts);
		assertEquals("全部", sp.getSelectedItem());
		// Waiting for repliesIn as well keeps a late all-orders reply from replacing the filtered
		// list below.
		waitFor(() -> "2单".equals(text(a, R.id.tv_order_num)) && repliesIn()); // replies may come in any order
		ListView lv = view(a, R.id.lv_receive_order);
		// With the stored business list, position 2 is 推广.
		sp.setSelection(2, false); // 推广
		waitFor(() -> "1单".equals(text(a, R.id.tv_order_num)) && "13700000002".equals(rowText(lv, 0, R.id.tv_phone)));
		// A new order shows 审核中 until it is validated.
		assertEquals("审核中", rowText(lv, 0, R.id.tv_valid));
		click(a, R.id.bt_go_work);
		assertEquals(ActivityOrderEntry.class, nextScreen(a));
		// no stored businesses: "全部" and the fixed labels, 推广 being business 2
		new BusinessdDAO(a).saveOrUpdataAll(List.of());
		ActivityReceiveOrder f = open(ActivityReceiveOrder.class, null);
		waitFor(() -> "2单".equals(text(f, R.id.tv_order_num)) && repliesIn());
		((Spinner) view(f, R.id.sp_sprts)).setSelection(2); // reports no row view
		waitFor(() -> "1单".equals(text(f, R.id.tv_order_num)) && repliesIn());
		assertEquals("13700000002", rowText(view(f, R.id.lv_receive_order), 0, R.id.tv_phone));
	}

	@Test
	public void myCenterFiguresTasksAndProfile() throws Exception {
		String uid = partTimer(true);
		order(uid, "1", "13700000011");
		order(uid, "1", "13700000012");
		order(uid, "2", "13700000013");
		// Validates that day's business-1 orders in one call; the business-2 order stays
		// unvalidated.
		post("onekey", "user_id", uid, "business_id", "1", "time", LocalDate.now().toString()); // 2 valid x 15元
		ActivityMyCenter c = open(ActivityMyCenter.class, null);
		waitFor(() -> "30元".equals(text(c, R.id.tv_salary)) && "真实姓名：张三".equals(text(c, R.id.tv_my_name_true)));
		// The day and month counts include all three orders, valid or not.
		assertEquals("3单", text(c, R.id.tv_day));
		assertEquals("3单", text(c, R.id.tv_month));
		click(c, R.id.tv_my_task);
		assertEquals(View.VISIBLE, shown(c, R.id.ll_my_task));
		assertEquals(View.GONE, shown(c, R.id.ll_my_data));
		ListView lv = view(c, R.id.lv_my_task);
		// One task row per business with orders, so two rows.
		waitFor(() -> lv.getAdapter().getCount() == 2);
		assertEquals("2单", rowText(lv, 0, R.id.tv_order_num));
		tapRow(lv, 0); // 餐送
		Intent i = shadowOf(c).getNextStartedActivity();
		// The business id travels as a string extra.
		assertEquals("1", i.getStringExtra("business_id"));
		ActivityListforbusinesstime days = Robolectric.buildActivity(ActivityListforbusinesstime.class, i).setup().get();
		ListView dl = view(days, R.id.listforbusinesstime);
		waitFor(() -> dl.getAdapter().getCount() == 1);
		tapRow(dl, 0);
		ActivityTaskDetails2 orders = Robolectric
				.buildActivity(ActivityTaskDetails2.class, shadowOf(days).getNextStartedActivity()).setup().get();
		ListView ol = view(orders, R.id.lv_bmorderlist);
		// The two 餐送 orders of that day.
		waitFor(() -> ol.getAdapter().getCount() == 2);
		// Switching to the resume tab hides the task tab.
		click(c, R.id.tv_my_resume);
		assertEquals(View.VISIBLE, shown(c, R.id.rl_my_resume));
		assertEquals(View.GONE, shown(c, R.id.ll_my_task));
		assertEquals("性别：女", text(c, R.id.tv_my_gender));
		// The drawable is compared by the resource id it was created from.
		assertEquals(R.drawable.star_01, shadowOf(((ImageView) view(c, R.id.iv_level)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void historyShowsTheUsersDays() throws Exception {
		String uid = partTimer(true);
		// One of the two orders is validated, which gives 有效 1 and 15元 below.
		post("ordervalid", "order_id", order(uid, "1", "13700000021"), "valid", "1");
		order(uid, "2", "13700000022");
		ActivityHistoricaldata h = open(ActivityHistoricaldata.class, null);
		ListView lv = view(h, R.id.lv_historicaldata);
		// Both orders fall on today, so the history shows a single day row.
		waitFor(() -> lv.getAdapter().getCount() == 1);
		assertEquals(LocalDate.now().toString(), rowText(lv, 0, R.id.tv_time));
		assertEquals("2单", rowText(lv, 0, R.id.tv_order_num));
		assertEquals("有效 1", rowText(lv, 0, R.id.tv_valid));
		assertEquals("15元", rowText(lv, 0, R.id.tv_salary));
	}

	@Test
	public void taskDetailsAndQuit() throws Exception {
		String uid = partTimer(true);
		order(uid, "2", "13700000031");
		Bundle b = new Bundle();
		// The job extra is built from the server's jobshow reply, in the form the calling screen
		// would hand it over.
		b.putSerializable("job", new Gson().fromJson(post("jobshow", "user_id", uid).getJSONObject("data").toString(), Job.class));
		ActivityTaskDetails t = open(ActivityTaskDetails.class, b);
		assertEquals("发传单", text(t, R.id.tv_content));
		assertEquals("每日18点", text(t, R.id.tv_meettime));
		ListView lv = view(t, R.id.lv_receive_order);
		waitFor(() -> lv.getAdapter().getCount() == 1);
		click(t, R.id.bt_task_quit);
		Dialog d = ShadowDialog.getLatestDialog();
		// Confirming in the dialog sends the quit request; the tip appears when its reply is in.
		d.findViewById(R.id.btn_confim).performClick();
		waitForTip("退出任务成功");
		assertFalse(d.isShowing());
		// Quitting puts the user back to role 101 on the server.
		assertEquals(101, role(uid));
	}
}
