/*
 * Gives every test class one harness. Before each test, StubServer is started and the app's static
 * login and toast holders are cleared. Helpers then open screens, read toasts, and call the server
 * over HTTP as another client would. waitFor is the core of it: every waiting helper polls its
 * condition through it while pumping the main looper, so asynchronous replies get handled. A
 * condition that never holds fails the test after about 15 seconds. post and loginAs prepare
 * server and local state before a screen is opened.
 */
package com.norneno;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.norneno.base.R;
import com.norneno.dialog.FlippingLoadingDialog;
import com.norneno.util.Common;
import com.norneno.util.UserInfo;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

/** Shared by the app's tests: the stand-in server, a fresh login state, waiting for real replies. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	/**
	 * Seeded from the clock's last five digits, so separate runs against a server that keeps its
	 * memory start from different numbers. newPhone pre-increments it.
	 */
	static int serial = (int) (System.currentTimeMillis() % 100000);

	@Before
	public void freshApp() throws Exception {
		StubServer.start();
		// the app keeps these in statics across screens; each test starts as a fresh install
		clearStatic(UserInfo.class, "userInfo");
		clearStatic(Common.class, "mToast");
	}

	/**
	 * Reflection with setAccessible reaches private statics. A null target works only because the
	 * field is static. A renamed field throws NoSuchFieldException, which fails every test during
	 * setup.
	 */
	static void clearStatic(Class<?> c, String name) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, null);
	}

	/** A new account name, so that tests sharing the server's memory do not collide. */
	static String newPhone() {
		// "139" plus eight zero-padded digits gives an 11-character name. For example, serial 4567
		// becomes 4568 and yields 13900004568.
		return "139" + String.format("%08d", ++serial);
	}

	/**
	 * Each pass first idles the main looper so posted callbacks run (reply handlers, toasts,
	 * adapter updates), then tests the condition, then sleeps 20 ms so request threads can
	 * progress. The condition is therefore always checked after at least one idle, even if it
	 * already held.
	 */
	static void waitFor(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean())
				return;
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		// fail throws AssertionError, so a caller never continues past a timeout.
		fail("no reply in time");
	}

	/** No request is still waiting for its reply: none with a loading dialog, and no request thread runs. */
	static boolean repliesIn() {
		// A FlippingLoadingDialog still showing means its screen is waiting for a reply.
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d instanceof FlippingLoadingDialog && d.isShowing())
				return false;
		// Any live thread with an HttpUtils frame on its stack counts as a request in flight.
		// Because every JVM thread is scanned, this also catches requests that show no dialog.
		for (Thread t : Thread.getAllStackTraces().keySet())
			for (StackTraceElement e : t.getStackTrace())
				if (e.getClassName().equals(HttpUtils.class.getName()))
					return false;
		return true;
	}

	static String lastTip() {
		// Null when no toast has been shown; otherwise the text of the newest toast's
		// tv_myToastMsg view, which is where the app's toast layout puts its message.
		Toast t = ShadowToast.getLatestToast();
		return t == null ? null : ((TextView) t.getView().findViewById(R.id.tv_myToastMsg)).getText().toString();
	}

	static void waitForTip(String text) {
		// Comparing as text.equals(...) turns a null lastTip into false, so the wait simply
		// continues until a matching toast appears.
		waitFor(() -> text.equals(lastTip()));
	}

	static <T extends Activity> T open(Class<T> screen, Bundle extras) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
		if (extras != null)
			intent.putExtras(extras);
		// setup() runs the activity up to resumed and visible. Requests it fired while starting
		// may still be unanswered when it returns.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	static Class<?> nextScreen(Activity a) {
		Intent next = shadowOf(a).getNextStartedActivity();
		// getNextStartedActivity removes the intent from the queue, so each started screen can be
		// checked once, and a later call sees the next one or null.
		return next == null ? null : classOf(next);
	}

	static Class<?> classOf(Intent intent) {
		try {
			// Relies on an explicit component, and the named class must be loadable in the test.
			return Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	/** Waits until the screen has opened another one, and returns which. */
	static Class<?> waitForNext(Activity a) {
		// The lambda cannot assign a local, so it stores the intent in this array cell. Polling
		// consumes the intent, so it has to be kept here rather than fetched again.
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
		return classOf(next[0]);
	}

	static <V extends View> V view(Activity a, int id) {
		// The generic return lets callers assign to any View subtype without a cast; a mismatched
		// type fails with ClassCastException at the assignment.
		return a.findViewById(id);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void type(Activity a, int id, String value) {
		((TextView) a.findViewById(id)).setText(value);
	}

	/**
	 * performClick runs the listener on the test thread right away. Any request it starts still
	 * needs waitFor.
	 */
	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/** Calls the stand-in server directly (name, value, name, value...), as another user would. */
	static JSONObject post(String endpoint, String... nameValues) throws Exception {
		StringBuilder body = new StringBuilder();
		// Reads the arguments two at a time, and only values are URL-encoded. For example ("name",
		// "a b", "passwd", "x") gives name=a+b&passwd=x.
		for (int i = 0; i < nameValues.length; i += 2)
			body.append(i == 0 ? "" : "&").append(nameValues[i]).append('=')
					.append(URLEncoder.encode(nameValues[i + 1], "UTF-8"));
		// The request goes over plain HttpURLConnection, outside HttpUtils, so repliesIn never
		// counts these calls.
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:8090/" + endpoint).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		try (OutputStream out = c.getOutputStream()) {
			out.write(body.toString().getBytes(StandardCharsets.UTF_8));
		}
		// The reply body must parse as a JSON object. getInputStream throws on an HTTP error
		// status, which fails the calling test.
		return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
	}

	/** Stores a login for the account the way ActivityLogin does, so that a screen opens as that user. */
	static UserInfo loginAs(String name, String password) throws Exception {
		// The server login supplies the user data. The following steps write it into the app's
		// stored UserInfo, so screens opened afterwards act as that user.
		JSONObject data = post("login", "name", name, "passwd", password).getJSONObject("data");
		UserInfo user = UserInfo.getUserInfo(RuntimeEnvironment.getApplication());
		user.isLogin = true;
		user.Json2DBUser(data);
		user.update();
		return user;
	}
}
