/*
 * Robolectric tests drive the account screens against a server that post also calls directly. They
 * cover routing at start by stored login and role, login, registration by school or by community,
 * the two-step profile, password change and logout, and the about page's update check, download
 * and install. Helpers create accounts through the server and run the next started activity. A
 * showing FlippingLoadingDialog is taken as a sign that a request started.
 */
package com.norneno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.norneno.activity.ActivityAbout;
import com.norneno.activity.ActivityAboutUs;
import com.norneno.activity.ActivityChangePassword;
import com.norneno.activity.ActivityConsummateInformation;
import com.norneno.activity.ActivityConsummateInformationTwo;
import com.norneno.activity.ActivityHomeJob;
import com.norneno.activity.ActivityHomeManager;
import com.norneno.activity.ActivityIntroduce;
import com.norneno.activity.ActivityLogin;
import com.norneno.activity.ActivityRegist;
import com.norneno.activity.ActivitySetting;
import com.norneno.activity.Welcome;
import com.norneno.base.R;
import com.norneno.dao.BusinessdDAO;
import com.norneno.dao.CommunityDAO;
import com.norneno.dao.SchoolsDAO;
import com.norneno.dialog.CheckVersionDialog;
import com.norneno.dialog.FlippingLoadingDialog;
import com.norneno.entity.Businessd;
import com.norneno.service.UpdateVersionService;
import com.norneno.suyibase.MyApplication;
import com.norneno.util.UserInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Start, log in, register, complete profile, settings, about and update. */
public class AccountJobsTest extends AppTestBase {
	/**
	 * Password given to every account that account() creates.
	 */
	static final String PW = "pw1234";

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** A new account through the server's endpoints; with a profile it is a free part-timer (101). */
	static String account(boolean profile) throws Exception {
		// Registers a new phone number as the login name, in school mode with school 1; only the
		// returned userId is kept, to post the profile.
		String name = newPhone();
		String id = post("regist", "name", name, "password", PW, "inschool", "true", "school", "1", "community", "0")
				.getJSONObject("data").getString("userId");
		// Without this profile the account stays at role 100, which registersWithSchool checks.
		if (profile)
			post("user_userprofile", "user", id, "phone", name, "username", "张三", "IDnum", "110", "address", "宿舍1");
		return name;
	}

	static Intent nextIntent(Activity a) {
		// A one-slot array, since the lambda may only capture effectively final locals; waitFor
		// polls until some activity start is recorded.
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
		return next[0];
	}

	@SuppressWarnings("unchecked")
	static <T extends Activity> T follow(Intent intent) {
		// setup runs create, start, resume and visible, so the returned screen's views are ready
		// for typing and clicks.
		return (T) Robolectric.buildActivity((Class<T>) classOf(intent), intent).setup().get();
	}

	static boolean requestRunning() {
		// The loading dialog being the latest dialog marks a request as started; tests assert
		// false after input errors to show the click stopped at validation.
		return ShadowDialog.getLatestDialog() instanceof FlippingLoadingDialog;
	}

	static int code(JSONObject answer) throws Exception {
		return answer.getInt("code");
	}

	@Test
	public void welcomeRoutesByStoredLoginAndRole() throws Exception {
		// Each role pairs by index with its expected home: 100 goes to the profile form, 301 to
		// the manager home and 101 to the part-timer home.
		int[] roles = { 100, 301, 101 };
		Class<?>[] homes = { ActivityConsummateInformation.class, ActivityHomeManager.class, ActivityHomeJob.class };
		for (int i = 0; i < roles.length; i++) {
			UserInfo u = UserInfo.getUserInfo(app());
			u.isLogin = true;
			u.role = roles[i];
			u.update();
			clearStatic(UserInfo.class, "userInfo"); // a restart: Welcome reads what was stored
			Welcome w = open(Welcome.class, null);
			// Read without waiting, because Welcome is expected to have routed by the end of open.
			Intent next = shadowOf(w).getNextStartedActivity();
			assertEquals("role " + roles[i], homes[i], classOf(next));
			assertTrue(w.isFinishing());
			if (roles[i] == 100) { // the profile's first step, opened as from registration
				Activity one = Robolectric.buildActivity(ActivityConsummateInformation.class, next).setup().get();
				shadowOf(Looper.getMainLooper()).idle();
				assertEquals("完善个人资料", text(one, R.id.tv_title));
			}
		}
	}

	@Test
	public void partTimerLogsInAndBusinessesAreStored() throws Exception {
		String name = account(true);
		ActivityLogin login = open(ActivityLogin.class, null);
		type(login, R.id.login_et_username, name);
		type(login, R.id.login_et_password, PW);
		click(login, R.id.bt_login);
		assertEquals(ActivityHomeJob.class, waitForNext(login));
		BusinessdDAO dao = new BusinessdDAO(app());
		// The business list is stored after login, so the test polls the local DAO until all four
		// rows exist.
		waitFor(() -> dao.queryAll().size() == 4);
		List<String> names = new ArrayList<>();
		for (Businessd b : dao.queryAll())
			names.add(b.getName());
		assertEquals(List.of("餐送", "推广", "e袋洗", "其它"), names);
		// the login outlives a restart
		UserInfo again = new UserInfo(app());
		assertTrue(again.isLogin);
		assertEquals(101, again.role);
		// The stored userId must equal the one the server gives for a new login to the same
		// account.
		assertEquals(post("login", "name", name, "passwd", PW).getJSONObject("data").getString("userId"), again.userId);
	}

	@Test
	public void loginChecksInputAndShowsServerMsg() throws Exception {
		String name = account(true);
		ActivityLogin login = open(ActivityLogin.class, null);
		click(login, R.id.bt_login);
		assertEquals("帐号不能是空", lastTip());
		type(login, R.id.login_et_username, name);
		type(login, R.id.login_et_password, "   ");
		click(login, R.id.bt_login);
		// A password of only spaces counts as empty.
		assertEquals("密码不能是空", lastTip());
		assertFalse(requestRunning());
		type(login, R.id.login_et_password, "wrong1");
		click(login, R.id.bt_login);
		// A well-formed but wrong password reaches the server: its message becomes the tip, no
		// screen opens and the stored login stays off.
		waitForTip("帐号或密码错误");
		assertNull(nextScreen(login));
		assertFalse(UserInfo.getUserInfo(app()).isLogin);
	}

	@Test
	public void registersWithSchool() throws Exception {
		ActivityRegist reg = open(ActivityRegist.class, null);
		Spinner school = view(reg, R.id.tv_school);
		// The spinner fills only after the school list loads, so the test waits for its three
		// entries before checking the stored rows.
		waitFor(() -> school.getAdapter() != null && school.getAdapter().getCount() == 3);
		assertEquals(3, new SchoolsDAO(app()).queryAll().size());
		assertEquals("清华大学", school.getAdapter().getItem(1));
		// Index 1 is picked so that the submitted id differs from the first row, which the spinner
		// selects by default.
		school.setSelection(1);
		String name = newPhone();
		type(reg, R.id.regist_et_phone, name);
		type(reg, R.id.regist_et_password, PW);
		type(reg, R.id.confirm_et_password, PW);
		shadowOf(Looper.getMainLooper()).idle(); // the spinner reports its selection
		click(reg, R.id.regist_bt_submit);
		Intent next = nextIntent(reg);
		assertEquals(ActivityConsummateInformation.class, classOf(next));
		assertEquals(name, next.getStringExtra("Name"));
		// Picking index 1 sends data "2" and type 学校, together with the phone as Name and regist
		// as the origin.
		assertEquals("2", next.getStringExtra("data"));
		assertEquals("学校", next.getStringExtra("type"));
		assertEquals("regist", next.getStringExtra("fromActivity"));
		assertEquals(100, post("login", "name", name, "passwd", PW).getJSONObject("data").getInt("role"));
	}

	@Test
	public void registersInCommunityNamingTheRowOfEachLevel() throws Exception {
		ActivityRegist reg = open(ActivityRegist.class, null);
		// Waits until the two communities under parent "0" are stored before the picker is opened.
		waitFor(() -> new CommunityDAO(app()).queryList_s("0").size() == 2);
		click(reg, R.id.radio1);
		click(reg, R.id.tv_community);
		// the data has one city a province and two communities in 海淀区: rows 0, 0, 0, 1
		int[] rows = { 0, 0, 0, 1 };
		int[] lists = { R.id.lv_s, R.id.lv_s1, R.id.lv_s2, R.id.lv_s3 };
		for (int i = 0; i < 4; i++) {
			ListView lv = view(reg, lists[i]);
			shadowOf(lv).populateItems();
			// Each click fills the next level's list, so each ListView is populated only after the
			// click before it.
			lv.performItemClick(lv.getChildAt(rows[i]), rows[i], rows[i]);
		}
		assertEquals("北京市-北京城区-海淀区-学院路社区", text(reg, R.id.tv_community));
		String name = newPhone();
		type(reg, R.id.regist_et_phone, name);
		type(reg, R.id.regist_et_password, PW);
		type(reg, R.id.confirm_et_password, PW);
		click(reg, R.id.regist_bt_submit);
		Intent next = nextIntent(reg);
		// Community mode sends the chosen community's id as data, here 9, with type 社区.
		assertEquals("9", next.getStringExtra("data"));
		assertEquals("社区", next.getStringExtra("type"));
	}

	@Test
	public void registerChecksInput() {
		ActivityRegist reg = open(ActivityRegist.class, null);
		type(reg, R.id.regist_et_phone, newPhone());
		type(reg, R.id.regist_et_password, PW);
		type(reg, R.id.confirm_et_password, PW);
		// the school spinner picks its first row as soon as the list comes; no community picked yet
		click(reg, R.id.radio1);
		click(reg, R.id.regist_bt_submit);
		// Each later step adds a fault that is checked earlier: empty password before mismatch
		// before missing community, so the tip changes although the earlier faults remain.
		assertEquals("社区不能是空", lastTip());
		type(reg, R.id.confirm_et_password, "pw9999");
		click(reg, R.id.regist_bt_submit);
		assertEquals("两次输入密码不一致", lastTip());
		type(reg, R.id.regist_et_password, "");
		click(reg, R.id.regist_bt_submit);
		assertEquals("密码不能是空", lastTip());
	}

	@Test
	public void completesProfileAfterRegistering() throws Exception {
		String name = account(false);
		// The profile pages need a logged-in user, and its userId is used to query the server at
		// the end.
		UserInfo user = loginAs(name, PW);
		Bundle b = new Bundle();
		b.putString("Name", name);
		b.putString("data", "1");
		b.putString("type", "学校");
		b.putString("fromActivity", "regist");
		ActivityConsummateInformation one = open(ActivityConsummateInformation.class, b);
		type(one, R.id.et_user_name_true, "李四");
		type(one, R.id.et_id_card, "110101199001011234");
		click(one, R.id.bt_next_step);
		// Name and ID card alone do not pass; the address is required before step two opens.
		assertEquals("个人地址不能是空", lastTip());
		type(one, R.id.et_dormitory, "3号楼");
		click(one, R.id.bt_next_step);
		ActivityConsummateInformationTwo two = follow(nextIntent(one));
		click(two, R.id.bt_regist_finish);
		// An empty contact phone is refused before any request, with the 帐号 message.
		assertEquals("帐号不能是空", lastTip());
		assertFalse(requestRunning());
		type(two, R.id.et_phone, "13700001111");
		type(two, R.id.et_weix, "wx");
		type(two, R.id.et_qq, "123");
		type(two, R.id.et_email, "a@b.c");
		type(two, R.id.et_referral, "勤快");
		click(two, R.id.bt_regist_finish);
		assertEquals(ActivityHomeJob.class, waitForNext(two));
		// Finishing step two closes both profile pages and opens the part-timer home.
		assertTrue(one.isFinishing() && two.isFinishing());
		// The server now reports role 101 and has kept the typed name, address and phone.
		assertEquals(101, post("user_role", "user_id", user.userId).getJSONObject("data").getInt("role"));
		JSONObject p = post("showuserprofile", "user_id", user.userId).getJSONObject("data");
		assertEquals("李四", p.getString("username"));
		assertEquals("3号楼", p.getString("address"));
		assertEquals("13700001111", p.getString("phone"));
	}

	@Test
	public void partTimerChangesPasswordThenLogsOut() throws Exception {
		String name = account(true);
		loginAs(name, PW);
		ActivitySetting set = open(ActivitySetting.class, null);
		click(set, R.id.ll_chang_password);
		ActivityChangePassword cp = follow(nextIntent(set));
		type(cp, R.id.et_oldpassword, PW);
		type(cp, R.id.et_newpassword, "newpw88");
		type(cp, R.id.et_newpassword_t, "newpw88");
		click(cp, R.id.bt_affirm);
		// The change page finishes itself on success, and waitFor polls for that.
		waitFor(cp::isFinishing);
		// Login answers 100 for the new password and 200 for the old one, so 100 is the success
		// code here.
		assertEquals(100, code(post("login", "name", name, "passwd", "newpw88")));
		assertEquals(200, code(post("login", "name", name, "passwd", PW)));
		click(set, R.id.ll_exit);
		// Logout opens the login screen with a tip; a restart through Welcome then also goes to
		// login, which shows the stored login was cleared.
		assertEquals(ActivityLogin.class, waitForNext(set));
		assertEquals("退出成功", lastTip());
		clearStatic(UserInfo.class, "userInfo");
		assertEquals(ActivityLogin.class, nextScreen(open(Welcome.class, null)));
	}

	@Test
	public void changePasswordChecksInputAndPartnerGetsServerMsg() throws Exception {
		// The ceo account is the partner whose role the later comment gives as 301.
		loginAs("ceo", "ceo123");
		ActivityChangePassword cp = open(ActivityChangePassword.class, null);
		click(cp, R.id.bt_affirm);
		assertEquals("旧密码不能是空", lastTip());
		type(cp, R.id.et_oldpassword, "bad123");
		type(cp, R.id.et_newpassword, "x12345");
		click(cp, R.id.bt_affirm);
		assertEquals("新密码不能是空", lastTip());
		type(cp, R.id.et_newpassword_t, "y12345");
		click(cp, R.id.bt_affirm);
		// Old password, then new and confirmation, then their match are checked, all before any
		// request.
		assertEquals("2次输入不一样", lastTip());
		assertFalse(requestRunning());
		// 301 goes to pchangepassword: a wrong old password is refused there (uchangepassword would say 没有权限)
		type(cp, R.id.et_newpassword_t, "x12345");
		click(cp, R.id.bt_affirm);
		// The server's refusal becomes the tip, and the page stays open.
		waitForTip("原密码错误");
		assertFalse(cp.isFinishing());
	}

	/**
	 * Clicks the update row and waits for a showing dialog other than the one before, so each call
	 * returns the dialog that its own click opened.
	 */
	static Dialog checkUpdate(ActivityAbout about) {
		Dialog before = ShadowDialog.getLatestDialog();
		click(about, R.id.ll_version_updata);
		waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void aboutOffersTheNewerVersionAndInstallsIt() throws Exception {
		ActivityAbout about = open(ActivityAbout.class, null);
		// Opening the page checks the release, and the label settles on 最新版本V1.1.
		waitFor(() -> text(about, R.id.tv_version_info).equals("最新版本V1.1"));
		// neglect stores the version
		Dialog d = checkUpdate(about);
		assertEquals("发现新版本: 1.1", ((TextView) d.findViewById(R.id.tv_message_title)).getText().toString());
		assertEquals("新版本1.1", ((TextView) d.findViewById(R.id.tv_message_content)).getText().toString());
		d.findViewById(R.id.rl_neglect).performClick();
		// Neglect stores the offered version under key version_info, in preferences of the same
		// name.
		assertEquals("1.1", about.getSharedPreferences("version_info", 0).getString("version_info", null));
		// confirm starts the download service; run it
		d = checkUpdate(about);
		d.findViewById(R.id.btn_confim).performClick();
		Intent service = shadowOf(app()).getNextStartedService();
		assertEquals(UpdateVersionService.class, classOf(service));
		// Robolectric records started services without running them, so the test builds the
		// service and starts it with startId 1.
		Robolectric.buildService(UpdateVersionService.class, service).create().startCommand(0, 1);
		// The download runs on the service's own thread, so the test polls the recorded broadcasts
		// for the success action.
		waitFor(() -> shadowOf(app()).getBroadcastIntents().stream()
				.anyMatch(i -> "UpdateVersionService.UPDATE_SUCCESS_ACTION".equals(i.getAction())));
		File apk = new File(MyApplication.FILE_PATH_TEMP, "demm.1.1.apk");
		// The saved file must match the served update file in length.
		assertEquals(new File("stubs/server/files/update.apk").length(), apk.length());
		// the next confirm installs the downloaded file
		d = checkUpdate(about);
		// With the file present, the button reads 立即安装 and starts a view of the apk with the
		// package MIME type.
		assertEquals("立即安装", ((TextView) d.findViewById(R.id.btn_confim)).getText().toString());
		d.findViewById(R.id.btn_confim).performClick();
		Intent view = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("application/vnd.android.package-archive", view.getType());
		assertEquals(apk.getPath(), view.getData().getPath());
		// introduce and about-us pages
		click(about, R.id.ll_introduce);
		Activity intro = follow(shadowOf(about).getNextStartedActivity());
		assertEquals(ActivityIntroduce.class, intro.getClass());
		assertEquals("功能介绍", text(intro, R.id.tv_title));
		click(about, R.id.ll_about_us);
		Activity us = follow(shadowOf(about).getNextStartedActivity());
		assertEquals(ActivityAboutUs.class, us.getClass());
		assertEquals("关于我们", text(us, R.id.tv_title));
	}

	@Test
	public void updateCheckSaysNewestWhenVersionCodeReachesRelease() throws Exception {
		PackageInfo pi = shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName());
		// Version code 2 makes the installed app count as current: the check shows a tip, the
		// label stays 1.0 and no CheckVersionDialog opens.
		pi.setLongVersionCode(2);
		ActivityAbout about = open(ActivityAbout.class, null);
		click(about, R.id.ll_version_updata);
		waitForTip("当前已是最新版本");
		assertEquals("1.0", text(about, R.id.tv_version_info));
		assertFalse(ShadowDialog.getLatestDialog() instanceof CheckVersionDialog);
	}
}
