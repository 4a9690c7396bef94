/*
 * Tests the partner's screens, using the ceo account, end to end. Jobs, workers and orders are
 * created by posting to StubServer and a login is stored. Each screen is then opened, driven by
 * taps and checked against both its views and what the server holds. The static helpers build that
 * state, read list rows by binding them through the adapter, and follow whatever screen an
 * activity started, so multi-screen paths can be walked. All tests share the server's memory, so
 * names and phones come from newPhone, and rows are found by their text rather than by position.
 */
package com.norneno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norneno.activity.*;
import com.norneno.base.R;
import com.norneno.dao.BusinessdDAO;
import com.norneno.entity.Job;
import com.norneno.util.Common;

import java.time.LocalDate;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The partner's screens. */
public class PartnerJobsTest extends AppTestBase {
	/**
	 * Computed once when the class loads; it is compared with the day strings the screens and
	 * server show.
	 */
	static final String TODAY = LocalDate.now().toString();

	static String ceo() throws Exception {
		return post("login", "name", "ceo", "passwd", "ceo123").getJSONObject("data").getString("userId");
	}

	/** ceo publishes a new open job (his current one from now on); returns its id. */
	static String publish(String content) throws Exception {
		// Each call makes the new job ceo's current one, which the worker, recruitment and pendjob
		// calls then act on.
		return post("entryjob", "partner", ceo(), "content", content, "phone", "13800000000", "meetadd", "东门",
				"meettime", "2030-01-01 09:00:00", "limittime", "2030-02-01 18:00:00").getJSONObject("data").getString("job_id");
	}

	/** A new part-timer with a profile who applied for the job (and was confirmed on it when confirm); returns its id. */
	static String worker(String realName, String jobId, boolean confirm) throws Exception {
		String phone = newPhone();
		String id = post("regist", "name", phone, "password", "pw1234").getJSONObject("data").getString("userId");
		post("user_userprofile", "user", id, "username", realName, "phone", phone, "sex", "1");
		post("acceptjob", "user_id", id, "job_id", jobId);
		if (confirm)
			post("user_confirm", "user_id", id, "result", "2");
		return id;
	}

	static void order(String userId, String businessId, String phone) throws Exception {
		post("entryorder", "userId", userId, "businessId", businessId, "money", "10", "phone", phone, "message", "m");
	}

	static String role(String userId) throws Exception {
		// Returns the role as a string, such as "101".
		return post("user_role", "user_id", userId).getJSONObject("data").getString("role");
	}

	static View row(ListView lv, int pos) {
		// Binds a new row on each call, so a row taken earlier keeps the data it was bound with
		// (the recruitment test relies on this).
		return lv.getAdapter().getView(pos, null, lv);
	}

	static String cell(ListView lv, int pos, int id) {
		return ((TextView) row(lv, pos).findViewById(id)).getText().toString();
	}

	/**
	 * Returns the first matching position, or -1. Every row is rebound on each call, so it
	 * reflects the adapter's current data.
	 */
	static int find(ListView lv, int id, String text) {
		for (int i = 0; i < lv.getAdapter().getCount(); i++)
			if (text.equals(cell(lv, i, id)))
				return i;
		return -1;
	}

	/** Waits until a row shows text in view id; returns its position. */
	static int waitRow(ListView lv, int id, String text) {
		int[] p = { -1 };
		// The array cell carries the found position out of the lambda.
		waitFor(() -> (p[0] = find(lv, id, text)) >= 0);
		return p[0];
	}

	static void clickRow(ListView lv, int pos) {
		lv.performItemClick(row(lv, pos), pos, pos);
	}

	/** Opens the screen a started next, as the system would. */
	static <T extends Activity> T follow(Activity a, Class<T> screen) {
		Intent next = shadowOf(a).getNextStartedActivity();
		// Checking the class before building makes a wrong navigation fail as an assertion rather
		// than with a later error.
		assertEquals(screen, classOf(next));
		return Robolectric.buildActivity(screen, next).setup().get();
	}

	static int figure(Activity a, int id) {
		String t = text(a, id);
		// "12单" gives 12. Text without the 单 suffix gives -1, so a field that is not yet filled
		// never matches an expected count.
		return t.endsWith("单") ? Integer.parseInt(t.substring(0, t.length() - 1)) : -1;
	}

	@Test
	public void partnerHomeShowsPictureAndOpensCenterAndLibrary() throws Exception {
		loginAs("ceo", "ceo123");
		ActivityHomeManager a = open(ActivityHomeManager.class, null);
		ImageView bg = view(a, R.id.iv_bg);
		// the layout has no image: the served 8x8 picture arrives (pixels are not checked, legacy graphics has none)
		waitFor(() -> bg.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) bg.getDrawable()).getBitmap().getWidth() == 8);
		click(a, R.id.tv_partnerhomepage);
		// nextScreen consumes each started intent, so the second check sees only the screen the
		// second click started.
		assertEquals(ActivityWrokCenter.class, nextScreen(a));
		click(a, R.id.tv_userprofile_list);
		assertEquals(ActivityUserprofileList.class, nextScreen(a));
	}

	@Test
	public void workCenterFiguresRefreshAndItsEntries() throws Exception {
		// A confirmed worker on a fresh job, so their orders count in ceo's figures.
		String w = worker("工" + newPhone(), publish("工作中心"), true);
		order(w, "1", newPhone()); // today's figure is then above the layout's "0单"
		// The day figure is read from the server first, so the test need not know how many orders
		// earlier tests left.
		int day = post("partnerhomepage", "user_id", ceo()).getJSONObject("data").getInt("day");
		loginAs("ceo", "ceo123");
		ActivityWrokCenter a = open(ActivityWrokCenter.class, null);
		waitFor(() -> figure(a, R.id.tv_day) == day); // the first reply is in before the refresh
		order(w, "1", newPhone());
		// ib_right reloads the figures.
		click(a, R.id.ib_right);
		waitFor(() -> figure(a, R.id.tv_day) == day + 1);
		// back from monitoring refreshes the figures
		click(a, R.id.ll_monitoring);
		Intent toMonitoring = shadowOf(a).getNextStartedActivity();
		Activity m = Robolectric.buildActivity(ActivityMonitoring.class, toMonitoring).setup().get();
		order(w, "1", newPhone());
		// Back must finish monitoring. Robolectric hands the result back only through
		// receiveResult, so the test passes it to the work center by hand.
		m.onBackPressed();
		assertTrue(m.isFinishing());
		shadowOf(a).receiveResult(toMonitoring, shadowOf(m).getResultCode(), shadowOf(m).getResultIntent());
		// Day + 2 shows that the result triggered a reload that includes the third order.
		waitFor(() -> figure(a, R.id.tv_day) == day + 2);
		int[] ids = { R.id.ll_recruitment, R.id.bt_go_work, R.id.ll_my_task, R.id.tv_go_historicaldata, R.id.ll_my_setting, R.id.ll_about };
		Class<?>[] screens = { ActivityRecruitment.class, ActivityPublishTask.class, ActivityMangerTask.class,
				ActivityPhistoricaldata.class, ActivitySetting.class, ActivityAbout.class };
		// Each click's intent is consumed right away, so every entry is checked against its own
		// screen.
		for (int i = 0; i < ids.length; i++) {
			click(a, ids[i]);
			assertEquals(screens[i], nextScreen(a));
		}
	}

	@Test
	public void monitoringTogglesValidEndsWorkAndFiltersByBusiness() throws Exception {
		// Unique name and phones keep rows from other tests from matching.
		String name = "监" + newPhone(), p1 = newPhone(), p2 = newPhone();
		String w = worker(name, publish("监控"), true);
		order(w, "1", p1);
		order(w, "2", p2);
		// log in through the screen, which also stores the business list the spinners show
		ActivityLogin login = open(ActivityLogin.class, null);
		type(login, R.id.login_et_username, "ceo");
		type(login, R.id.login_et_password, "ceo123");
		click(login, R.id.bt_login);
		// Returns once the login reply opens the next screen; the business list may be stored
		// after that, hence the extra wait.
		waitForNext(login);
		waitFor(() -> !Common.empty(new BusinessdDAO(login).queryAll()));

		ActivityMonitoring a = open(ActivityMonitoring.class, null);
		ListView orders = view(a, R.id.lv_order);
		waitRow(orders, R.id.tv_phone, p1);
		waitFor(AppTestBase::repliesIn); // the screen loads the orders twice on open; a late reply would replace the toggled row
		// The position is taken after the loads settle, so it stays valid for both toggles.
		int pos = waitRow(orders, R.id.tv_phone, p2);
		assertEquals(name, cell(orders, pos, R.id.tv_user_name));
		assertEquals("否", cell(orders, pos, R.id.tv_valid_tip));
		// Clicking iv_valid in a freshly bound row toggles validity through the server; the next
		// wait rebinds the row to see the new mark.
		row(orders, pos).findViewById(R.id.iv_valid).performClick();
		waitFor(() -> "是".equals(cell(orders, pos, R.id.tv_valid_tip)));
		// validOf reads the server's state, showing the toggle was sent and not just drawn.
		assertEquals("1", validOf(p2));
		row(orders, pos).findViewById(R.id.iv_valid).performClick();
		waitFor(() -> "否".equals(cell(orders, pos, R.id.tv_valid_tip)));
		assertEquals("0", validOf(p2));

		click(a, R.id.bt_personnel);
		ListView people = view(a, R.id.lv_personnel);
		int who = waitRow(people, R.id.tv_user_name, name);
		assertEquals("工作中", cell(people, who, R.id.tv_role));
		// The finish button opens a confirm dialog; the request goes out only from its confirm
		// button.
		row(people, who).findViewById(R.id.bt_finish).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(R.id.btn_confim).performClick();
		waitForTip("退出任务成功");
		// The rebound row shows the updated label, and the server role is back to 101.
		assertEquals("休息中", cell(people, who, R.id.tv_role));
		assertEquals("101", role(w));

		// back to the orders tab: 推广 (id 2) only
		click(a, R.id.bt_order);
		waitFor(AppTestBase::repliesIn);
		((Spinner) view(a, R.id.sp_sprts)).setSelection(2, false); // the one-argument form, in Robolectric, calls the listener with no row view
		// The business-1 order must disappear while the business-2 order stays.
		waitFor(() -> find(orders, R.id.tv_phone, p1) < 0 && find(orders, R.id.tv_phone, p2) >= 0);
	}

	@Test // no stored businesses: "全部" and the fixed labels, 推广 being business 2, on both tabs
	public void monitoringFiltersByTheFixedLabels() throws Exception {
		String name = "固" + newPhone(), p1 = newPhone(), p2 = newPhone();
		String w = worker(name, publish("固定"), true);
		order(w, "1", p1);
		order(w, "2", p2);
		loginAs("ceo", "ceo123");
		ActivityMonitoring a = open(ActivityMonitoring.class, null);
		ListView orders = view(a, R.id.lv_order), people = view(a, R.id.lv_personnel);
		waitRow(orders, R.id.tv_phone, p1);
		// Letting the opening loads finish first keeps a late unfiltered reply from replacing the
		// filtered list.
		waitFor(AppTestBase::repliesIn);
		((Spinner) view(a, R.id.sp_sprts)).setSelection(2); // reports no row view
		waitFor(() -> find(orders, R.id.tv_phone, p1) < 0 && find(orders, R.id.tv_phone, p2) >= 0);
		waitFor(AppTestBase::repliesIn);
		((Spinner) view(a, R.id.sp_personnel)).setSelection(3); // e袋洗: no orders of it
		// Each poll finds the worker's row afresh and then reads its order count, until the
		// reloaded count is 0.
		waitFor(() -> "0".equals(cell(people, waitRow(people, R.id.tv_user_name, name), R.id.tv_ordernum)));
	}

	/** The valid mark of today's order with that phone, as the server holds it. */
	static String validOf(String phone) throws Exception {
		// business_id 0 asks for all businesses. The phone picks out the order; null means it is
		// not listed.
		JSONArray l = post("currentjlist", "user_id", ceo(), "business_id", "0").getJSONArray("data");
		for (int i = 0; i < l.length(); i++)
			if (phone.equals(l.getJSONObject(i).getString("phone")))
				return l.getJSONObject(i).getString("valid");
		return null;
	}

	@Test
	public void recruitmentConfirmsApplicantAndOpensJobForEditing() throws Exception {
		String content = "招聘" + newPhone(), name = "应" + newPhone();
		String job = publish(content);
		// Neither applicant is confirmed, so both wait in the recruitment list.
		String w = worker(name, job, false), w2 = worker(name + "二", job, false);
		loginAs("ceo", "ceo123");
		ActivityRecruitment a = open(ActivityRecruitment.class, null);
		waitFor(() -> content.equals(text(a, R.id.tv_content)));
		assertEquals(job, text(a, R.id.tv_job_id));
		ListView lv = view(a, R.id.lv_data);
		int pos = waitRow(lv, R.id.tv_user_name, name), pos2 = waitRow(lv, R.id.tv_user_name, name + "二");
		// The count is taken so that each removal can be checked relative to it.
		int count = lv.getAdapter().getCount();
		View second = row(lv, pos2); // bound before the first removal
		row(lv, pos).findViewById(R.id.bt_finish).performClick();
		// Confirming removes the applicant's row and moves them to role 103.
		waitForTip("招聘成功");
		assertEquals(count - 1, lv.getAdapter().getCount());
		assertEquals(-1, find(lv, R.id.tv_user_name, name));
		assertEquals("103", role(w));
		second.findViewById(R.id.bt_finish).performClick();
		waitFor(() -> lv.getAdapter().getCount() == count - 2);
		assertEquals(-1, find(lv, R.id.tv_user_name, name + "二"));
		assertEquals("103", role(w2));
		// The job info area opens the publish screen in edit mode, which labels its button 修改.
		click(a, R.id.ll_task_info);
		ActivityPublishTask edit = follow(a, ActivityPublishTask.class);
		assertEquals(content, text(edit, R.id.et_content));
		assertEquals("修改", text(edit, R.id.bt_publish_task));
	}

	/** Picks a date, then a time, in the pickers the tapped field opens. */
	static void pick(Activity a, int field, int y, int mon, int d, int h, int min) {
		// The field opens a DatePickerDialog. Accepting it opens a TimePickerDialog, hence the
		// wait before that cast.
		click(a, field);
		DatePickerDialog dp = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months are zero-based, so month 0 appears as 01 in the field, as the later
		// prefix check expects.
		dp.updateDate(y, mon, d);
		dp.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof TimePickerDialog);
		TimePickerDialog tp = (TimePickerDialog) ShadowDialog.getLatestDialog();
		tp.updateTime(h, min);
		tp.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Waits until the time dialog closes, by which point the field holds the picked value.
		waitFor(() -> !tp.isShowing());
	}

	static JSONObject currentJob() throws Exception {
		// optJSONObject gives null when data is not an object.
		return post("currentjob", "user_id", ceo()).optJSONObject("data");
	}

	@Test
	public void publishEditAndDeleteTask() throws Exception {
		loginAs("ceo", "ceo123");
		String content = "发布" + newPhone();
		ActivityPublishTask a = open(ActivityPublishTask.class, null);
		type(a, R.id.et_meetadd, "北门");
		type(a, R.id.et_phone, "13811112222");
		type(a, R.id.et_content, content);
		pick(a, R.id.tv_meettime, 2030, 0, 15, 9, 30);
		pick(a, R.id.tv_limittime, 2030, 1, 1, 18, 0);
		// Only the part up to the minutes is compared.
		assertTrue(text(a, R.id.tv_meettime).startsWith("2030-01-15 09:30:"));
		click(a, R.id.bt_publish_task);
		waitForTip("任务发布成功");
		assertTrue(a.isFinishing());
		JSONObject job = currentJob();
		assertEquals(content, job.getString("content"));
		assertEquals("北门", job.getString("meetadd"));
		assertTrue(job.getString("limittime").startsWith("2030-02-01 18:00:"));

		// edit: the screen opened with the job
		Bundle b = new Bundle();
		// A Job built from the currentjob reply, passed as the job extra, opens the screen in edit
		// mode.
		b.putSerializable("job", new Gson().fromJson(job.toString(), Job.class));
		ActivityPublishTask e = open(ActivityPublishTask.class, b);
		assertEquals("北门", text(e, R.id.et_meetadd));
		type(e, R.id.et_content, content + "改");
		click(e, R.id.bt_publish_task);
		waitForTip("任务修改成功");
		assertTrue(e.isFinishing());
		assertEquals(content + "改", currentJob().getString("content"));

		// delete closes the edited job, though another device published a newer one meanwhile
		ActivityPublishTask d = open(ActivityPublishTask.class, b);
		String newer = publish("更新");
		click(d, R.id.tv_delete_task);
		waitForTip("任务已结束");
		assertTrue(d.isFinishing());
		assertEquals(newer, currentJob().getString("job_id"));
		// pendjob on the old id now finds no running job, while the newer job is still current.
		assertEquals("当前没有进行中的任务", post("pendjob", "user_id", ceo(), "job_id", job.getString("job_id")).getString("msg"));
	}

	@Test
	public void publishTaskTipsTheFirstEmptyFieldAndSendsNothing() throws Exception {
		loginAs("ceo", "ceo123");
		// The job count taken first shows, at the end, that no publish request went out.
		int jobs = post("job_plist", "user_id", ceo()).getJSONArray("data").length();
		ActivityPublishTask a = open(ActivityPublishTask.class, null);
		int[] fields = { R.id.et_meetadd, R.id.et_phone, R.id.et_content, R.id.tv_meettime, R.id.tv_limittime };
		String[] tips = { "请输入面试地址", "请输入手机号", "请输入工作内容", "请选择面试时间", "请选择截止期限" };
		// Each round taps publish with one more field filled, so the tip must name the next empty
		// field in order.
		for (int i = 0; i < fields.length; i++) {
			click(a, R.id.bt_publish_task);
			assertEquals(tips[i], lastTip());
			// The time fields are TextViews, so type fills them directly without the pickers.
			type(a, fields[i], "2030-01-01-09:00:00");
		}
		// Idling lets any posted work run before checking that the screen stayed open.
		shadowOf(a.getMainLooper()).idle();
		assertFalse(a.isFinishing());
		assertEquals(jobs, post("job_plist", "user_id", ceo()).getJSONArray("data").length());
	}

	@Test
	public void taskRecordsOpenTheJobWithItsPeople() throws Exception {
		String content = "记录" + newPhone(), name = "记" + newPhone();
		String job = publish(content);
		worker(name, job, true);
		loginAs("ceo", "ceo123");
		ActivityMangerTask a = open(ActivityMangerTask.class, null);
		ListView lv = view(a, R.id.lv_userprofile);
		// The row is found by job id, since other tests' jobs share the list.
		clickRow(lv, waitRow(lv, R.id.tv_job_id, job));
		ActivityMangerTaskDetails d = follow(a, ActivityMangerTaskDetails.class);
		assertEquals(content, text(d, R.id.tv_content));
		ListView people = view(d, R.id.lv_data);
		// A confirmed worker shows as 工作中.
		assertEquals("工作中", cell(people, waitRow(people, R.id.tv_user_name, name), R.id.tv_role));
	}

	@Test
	public void partnerHistoryDatesBusinessesOrders() throws Exception {
		String name = "史" + newPhone(), phone = newPhone();
		// One 推广 order today, which the path day, business, orders must reach.
		order(worker(name, publish("历史"), true), "2", phone);
		loginAs("ceo", "ceo123");
		ActivityPhistoricaldata a = open(ActivityPhistoricaldata.class, null);
		ListView days = view(a, R.id.listforbusinesstime);
		clickRow(days, waitRow(days, R.id.tv_time, TODAY));
		ActivityBusinesslistforpartner b = follow(a, ActivityBusinesslistforpartner.class);
		assertEquals(TODAY, text(b, R.id.tv_title));
		ListView biz = view(b, R.id.listforbusinesstime);
		// The business list is opened for that day, and 推广 is chosen by its name.
		clickRow(biz, waitRow(biz, R.id.tv_name, "推广"));
		ActivityPbmorderlist o = follow(b, ActivityPbmorderlist.class);
		ListView lv = view(o, R.id.lv_bmorderlist);
		int pos = waitRow(lv, R.id.tv_phone, phone);
		assertEquals(name, cell(lv, pos, R.id.tv_orderId));
		assertEquals("审核中", cell(lv, pos, R.id.tv_valid));
	}

	@Test
	public void resumeLibrarySearchDetailsRecordsAndOneKeyValid() throws Exception {
		String name = "简" + newPhone();
		String w = worker(name, publish("简历"), true);
		order(w, "2", newPhone());
		order(w, "2", newPhone());
		loginAs("ceo", "ceo123");
		ActivityUserprofileList a = open(ActivityUserprofileList.class, null);
		type(a, R.id.et_user_name, name);
		click(a, R.id.tv_search);
		// The title counts the search hits; there is one because the name is unique.
		waitFor(() -> "简历库--1 条".equals(text(a, R.id.tv_title)));
		clickRow(view(a, R.id.lv_userprofile), 0);
		ActivityUserprofileDetails d = follow(a, ActivityUserprofileDetails.class);
		waitFor(() -> ("真实姓名：" + name).equals(text(d, R.id.tv_my_name_true)));

		// business records -> dates -> orders
		click(d, R.id.bt_businesslistforpartner);
		ActivityGetJobList g = follow(d, ActivityGetJobList.class);
		ListView biz = view(g, R.id.listforbusinesstime);
		int pos = waitRow(biz, R.id.tv_name, "推广");
		// Both 推广 orders count in the record.
		assertEquals("2单", cell(biz, pos, R.id.tv_order_num));
		clickRow(biz, pos);
		ActivityListforbusinesstime t = follow(g, ActivityListforbusinesstime.class);
		ListView days = view(t, R.id.listforbusinesstime);
		clickRow(days, waitRow(days, R.id.tv_time, TODAY));
		ActivityTaskDetails2 o = follow(t, ActivityTaskDetails2.class);
		ListView lv = view(o, R.id.lv_bmorderlist);
		waitFor(() -> lv.getAdapter().getCount() == 2);

		// dates -> that day's orders -> all valid
		click(d, R.id.bt_as_time_list);
		// The details screen's second entry; follow reads the intent this click started.
		ActivityOperateastimelist s = follow(d, ActivityOperateastimelist.class);
		assertEquals(name, text(s, R.id.tv_title));
		ListView sd = view(s, R.id.operateastimelist);
		clickRow(sd, waitRow(sd, R.id.tv_time, TODAY));
		ActivityMonitoringOne m = follow(s, ActivityMonitoringOne.class);
		ListView ol = view(m, R.id.lv_order);
		waitFor(() -> ol.getAdapter().getCount() == 2 && "否".equals(cell(ol, 0, R.id.tv_valid_tip)) && repliesIn()); // both opening loads in
		// bt_all marks every order of the day valid in one request.
		click(m, R.id.bt_all);
		waitForTip("提交成功");
		waitFor(() -> "是".equals(cell(ol, 0, R.id.tv_valid_tip)) && "是".equals(cell(ol, 1, R.id.tv_valid_tip)));
		// business_id 0 with the day returns all of the worker's orders on it, each expected to
		// hold valid "1".
		JSONArray held = post("bmorderlist", "user_id", w, "business_id", "0", "time", TODAY).getJSONArray("data");
		for (int i = 0; i < held.length(); i++)
			assertEquals("1", held.getJSONObject(i).getString("valid"));
		// no stored businesses: "全部" and the fixed labels; e袋洗 (business 3) has none of the orders
		waitFor(AppTestBase::repliesIn);
		((Spinner) view(m, R.id.sp_sprts)).setSelection(3);
		// After the filter moves to position 3, none of the worker's 推广 orders remains in the
		// list.
		waitFor(() -> ol.getAdapter().getCount() == 0);
	}
}
