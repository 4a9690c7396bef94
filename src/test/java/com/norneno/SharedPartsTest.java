/*
 * Tests helpers that several screens share. CHttpUtils requests are sent to the server on 8090, to
 * a throwaway HttpServer on 8091 and to port 8092, where nothing listens. Other tests cover the
 * save and query rules of the three DAOs, the Sys and Common utilities, and the update dialog's
 * neglect choice. request and checkedUnasked start asynchronous work and return at once, so each
 * test polls with waitFor until the callback or reply has been handled. DAO input is built by rows
 * from short JSON literals.
 */
package com.norneno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.norneno.activity.ActivityAbout;
import com.norneno.base.R;
import com.norneno.dao.BusinessdDAO;
import com.norneno.dao.CommunityDAO;
import com.norneno.dao.OrderListDAO;
import com.norneno.dialog.CheckVersionDialog;
import com.norneno.dialog.FlippingLoadingDialog;
import com.norneno.entity.Businessd;
import com.norneno.entity.List_s;
import com.norneno.entity.OrderList;
import com.norneno.util.CHttpUtils;
import com.norneno.util.Common;
import com.norneno.util.Sys;
import com.norneno.util.UserInfo;
import com.norneno.util.Version;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

public class SharedPartsTest extends AppTestBase {

	/** Sends a request through CHttpUtils; the result holds {called, isok, json} once the callback ran. */
	private static Object[] request(Activity a, String url, boolean loading, String... kv) {
		// The callback fills these slots. An array is used because the anonymous subclass can only
		// capture an effectively final local, but it can still write into the array's elements.
		Object[] got = new Object[3];
		CHttpUtils http = new CHttpUtils(a) {
			@Override
			public void RequestCallBackOk(Boolean isok, JSONObject json) {
				got[0] = true;
				got[1] = isok;
				got[2] = json;
			}
		};
		http.setShowLoading(loading, "加载中");
		RequestParams p = new RequestParams();
		// kv alternates names and values, so ("name", "ceo") adds name=ceo. An odd count would
		// read kv[i + 1] past the end and throw.
		for (int i = 0; i < kv.length; i += 2)
			p.addBodyParameter(kv[i], kv[i + 1]);
		http.execute(HttpRequest.HttpMethod.POST, url, p);
		// This returns before the answer arrives, so callers must wait for got[0] before reading
		// the other slots.
		return got;
	}

	private static <T> List<T> rows(String json, Type type) {
		// Gson.fromJson(String, Type) parses leniently, which is why the tests' unquoted keys and
		// single-quoted values are accepted.
		return new Gson().fromJson(json, type);
	}

	@Test
	public void requestsAnsweredByCode() throws Exception {
		Activity a = open(ActivityAbout.class, null);
		// code 100, with the loading dialog shown while the request runs
		Object[] ok = request(a, "http://127.0.0.1:8090/login", true, "name", "ceo", "passwd", "ceo123");
		// This is taken straight after execute, before any wait, so it shows the loading dialog is
		// already up while the request is still pending.
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d instanceof FlippingLoadingDialog && d.isShowing());
		waitFor(() -> ok[0] != null);
		assertEquals(true, ok[1]);
		assertEquals(301, ((JSONObject) ok[2]).getJSONObject("data").getInt("role"));
		// The same dialog has been dismissed once the callback has run.
		assertFalse(d.isShowing());
		// another code: its msg tipped, callback false with the body
		Object[] no = request(a, "http://127.0.0.1:8090/login", false, "name", "ceo", "passwd", "wrong");
		waitFor(() -> no[0] != null);
		assertEquals(false, no[1]);
		// A refused login still hands the whole body to the callback, with its code 200 kept.
		assertEquals(200, ((JSONObject) no[2]).getInt("code"));
		assertEquals("帐号或密码错误", lastTip());
		// This toast is kept so the test can check later that the network tip reuses it instead of
		// making a new one.
		Toast toast = ShadowToast.getLatestToast();
		// nothing listens on 8092: (false, null) and the network tip, in the same toast
		Object[] down = request(a, "http://127.0.0.1:8092/login", false);
		waitForTip("检测不到网络，请检查网络设置");
		assertEquals(false, down[1]);
		assertNull(down[2]);
		assertSame(toast, ShadowToast.getLatestToast());
	}

	@Test
	public void expiredLoginAndBrokenBody() throws Exception {
		// Port 8091 is bound for this test only. Any path except /expired gets an HTML page, which
		// is not JSON.
		HttpServer fixture = HttpServer.create(new InetSocketAddress("127.0.0.1", 8091), 0);
		fixture.createContext("/", ex -> {
			byte[] body = (ex.getRequestURI().getPath().equals("/expired") ? "{\"code\":401,\"msg\":\"请重新登录\"}"
					: "<html>oops</html>").getBytes(StandardCharsets.UTF_8);
			// The length given is the UTF-8 byte count, not the string length, because each
			// Chinese character takes three bytes. A length that does not match the bytes written
			// would break the response.
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		fixture.start();
		try {
			// A logged-in user is needed so that the 401 answer has a login to end.
			loginAs("ceo", "ceo123");
			Activity a = open(ActivityAbout.class, null);
			request(a, "http://127.0.0.1:8091/expired", false);
			waitForTip("请重新登录");
			assertFalse(UserInfo.getUserInfo(a).isLogin);
			assertFalse(new UserInfo(a).isLogin); // persisted
			Object[] text = request(a, "http://127.0.0.1:8091/text", false);
			waitForTip("返回参数异常");
			assertEquals(false, text[1]); // the caller is answered too
			assertNull(text[2]);
		} finally {
			// The server is stopped in finally so port 8091 is freed even when an assertion fails,
			// and a later bind can succeed.
			fixture.stop(0);
		}
	}

	@Test
	public void businessesReplaced() {
		Context c = RuntimeEnvironment.getApplication();
		Type t = new TypeToken<List<Businessd>>() {}.getType();
		BusinessdDAO dao = new BusinessdDAO(c);
		dao.saveOrUpdataAll(rows("[{id:'1',name:'餐送'},{id:'2',name:'推广'}]", t));
		// The second list replaces the first rather than merging with it: ids 1 and 2 are gone and
		// only id 3 is left.
		dao.saveOrUpdataAll(rows("[{id:'3',name:'e袋洗'}]", t));
		// A fresh DAO is used to show that the rows come from the database, not from the first DAO
		// object.
		List<Businessd> all = new BusinessdDAO(c).queryAll();
		assertEquals(1, all.size());
		assertEquals("e袋洗", all.get(0).getName());
		// a save that the database refuses (the id is taken) is reported
		assertFalse(dao.save(all.get(0)));
		assertEquals(1, dao.queryAll().size());
		// For businesses, queryList_s matches on id: "3" finds e袋洗, while "1", removed above,
		// finds nothing.
		assertEquals("e袋洗", dao.queryList_s("3").get(0).getName());
		assertTrue(dao.queryList_s("1").isEmpty());
	}

	@Test
	public void communityByLevel() {
		Type t = new TypeToken<List<List_s>>() {}.getType();
		CommunityDAO dao = new CommunityDAO(RuntimeEnvironment.getApplication());
		dao.saveOrUpdataAll(rows("[{id:'1',name:'东区',top:'0',next:'10'},{id:'2',name:'一栋',top:'10',next:'20'}]", t));
		// a second download keeps old rows and updates the same id
		dao.saveOrUpdataAll(rows("[{id:'2',name:'二栋',top:'10',next:'21'},{id:'3',name:'西区',top:'0',next:'30'}]", t));
		List<String> top = new ArrayList<String>();
		// top "0" marks the root level. 东区 from the first list survives the second download, so
		// both roots are found.
		for (List_s s : dao.queryList_s("0"))
			top.add(s.getName());
		assertEquals(List.of("东区", "西区"), top);
		// A row's children are the rows whose top equals its next. 东区 has next 10, which matches
		// only id 2, now renamed 二栋 by the second download.
		List<List_s> below = dao.queryList_s(dao.queryList_s("0").get(0).getNext());
		assertEquals(1, below.size());
		assertEquals("二栋", below.get(0).getName());
		// 西区 has next 30, which is no row's top, so it has no children.
		assertTrue(dao.queryList_s("30").isEmpty());
	}

	@Test
	public void ordersWithEmptyFilter() {
		OrderListDAO dao = new OrderListDAO(RuntimeEnvironment.getApplication());
		dao.saveOrUpdataAll(rows("[{orderId:'7',phone:'13900000001',valid:'2'},{orderId:'8',phone:'13900000002',valid:'1'}]",
				new TypeToken<List<OrderList>>() {}.getType()));
		// An empty filter returns every order, in the order they were saved.
		List<OrderList> all = dao.queryList_s("");
		assertEquals(2, all.size());
		assertEquals("13900000002", all.get(1).getPhone());
	}

	@Test
	public void helpersOnPlainInput() throws Exception {
		Activity a = open(ActivityAbout.class, null);
		File dir = a.getCacheDir();
		// no focused view: nothing to hide, no crash
		a.getWindow().getDecorView().clearFocus();
		assertNull(a.getCurrentFocus());
		Sys.hideSoftInput(a);
		// a malformed image address, and a folder that is missing
		Sys.loadRmoteImage("no address", new File(dir, "img.jpg").getPath());
		// A malformed address downloads nothing, so no file appears.
		assertFalse(new File(dir, "img.jpg").exists());
		// The missing folder is not created, and the save reports false.
		assertFalse(Sys.saveBitmap2file(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888), dir + "/missing/img.jpg"));
		// 1,000,000 blocks of 4 KB: sizes past 2 GB
		ShadowStatFs.registerStats(dir, 1000000, 600000, 600000);
		Sys sys = new Sys().getDirBlockInfo(dir.getPath());
		assertEquals(4096000000L, sys.totalSize);
		assertEquals(2457600000L, sys.availableSize);
		// a date in another form sorts before a readable one
		assertTrue(Sys.StringDateCompare("2024-05-02", "2024-05-01") > 0);
		// 9 May is later than 1 May, yet the slash form compares as smaller whichever side it is
		// on, so the form of the string decides, not the date.
		assertTrue(Sys.StringDateCompare("2024/05/09", "2024-05-01") < 0);
		assertTrue(Sys.StringDateCompare("2024-05-01", "2024/05/09") > 0);
	}

	@Test
	public void notificationsOpenTheirOwnId() {
		Context c = RuntimeEnvironment.getApplication();
		// Both notifications open the same activity and differ only in their extras.
		// PendingIntents that differ only in extras count as equal, so each one must be made
		// distinct, or the second id would show up behind the first notification.
		Common.showNotification(1, "a", c, "t", "d", "k", ActivityAbout.class);
		Common.showNotification(2, "b", c, "t", "d", "k", ActivityAbout.class);
		NotificationManager nm = (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals("a", shadowOf(shadowOf(nm).getNotification(1).contentIntent).getSavedIntent().getStringExtra("id"));
		assertEquals("b", shadowOf(shadowOf(nm).getNotification(2).contentIntent).getSavedIntent().getStringExtra("id"));
	}

	@Test
	public void neglectedVersionNotOfferedUnasked() throws Exception {
		Activity a = open(ActivityAbout.class, null);
		Dialog d = checkedUnasked(a);
		assertTrue(d instanceof CheckVersionDialog && d.isShowing());
		d.findViewById(R.id.rl_neglect).performClick();
		assertSame(d, checkedUnasked(a)); // no new dialog
	}

	/** Runs the automatic update check and returns the latest dialog once the reply is handled. */
	private static Dialog checkedUnasked(Activity a) throws Exception {
		Version v = new Version(a, false);
		// nowVersion is private, so it is read by reflection. The wait below ends when it is no
		// longer empty.
		Field got = Version.class.getDeclaredField("nowVersion");
		got.setAccessible(true);
		v.getVersionInfo();
		waitFor(() -> {
			try {
				return !"".equals(got.get(v));
			} catch (IllegalAccessException e) {
				// The lambda cannot throw the checked IllegalAccessException, so it is rethrown as
				// an unchecked exception.
				throw new RuntimeException(e);
			}
		});
		// If the check opened nothing, this is whichever dialog was opened last, which is how a
		// repeated check can return the same dialog.
		return ShadowDialog.getLatestDialog();
	}
}
