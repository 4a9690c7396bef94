/*
 * Base screen: onCreate loads the shared UserInfo into userInfo. Helpers open activities with
 * optional extras or a request code, exit on a second back press, finish named groups of
 * activities together, and ask for a date and then a time. The group map is static, so it is
 * shared by all screens and holds activity references until destroyGroup removes them.
 */
package com.norneno.suyibase;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.norneno.dialog.CheckVersionDialog;
import com.norneno.slideDateTimePicker.SlideDateTimeListener;
import com.norneno.util.Common;
import com.norneno.util.UserInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BaseActivity extends Activity {
	public UserInfo userInfo;
	private long mExitTime;
	/**
	 * Duplicates are kept as added; destroyGroup removes the entry first, so a later add under the
	 * same name starts a new list.
	 */
	private static Map<String, List<Activity>> groups = new HashMap<String, List<Activity>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		userInfo = UserInfo.getUserInfo(this);
	}

	protected void openActivity(Class<?> c) {
		openActivity(c, null);
	}

	protected void openActivity(Class<?> c, Bundle pBundle) {
		Intent intent = new Intent(this, c);
		if (pBundle != null)
			intent.putExtras(pBundle);
		startActivity(intent);
	}

	protected void openActivity(Class<?> c, int requestCode) {
		startActivityForResult(new Intent(this, c), requestCode);
	}

	protected void myfinish() {
		finish();
	}

	// 两秒内再按一次返回才退出
	protected void exit() {
		// A first press, or one more than CheckVersionDialog.INTERVAL milliseconds after the last,
		// only shows a tip and records the time; a second press inside the interval finishes the
		// screen.
		if (System.currentTimeMillis() - mExitTime > CheckVersionDialog.INTERVAL) {
			Common.tip(this, "再按一次  退出程序");
			mExitTime = System.currentTimeMillis();
		} else {
			finish();
		}
	}

	public static void addActToGroup(String name, Activity act) {
		List<Activity> list = groups.get(name);
		if (list == null)
			groups.put(name, list = new ArrayList<Activity>());
		list.add(act);
	}

	public static void destroyGroup(String name) {
		List<Activity> list = groups.remove(name);
		if (list != null)
			for (Activity act : list)
				act.finish();
	}

	// 先选日期，再选时间
	protected void DateTimePicker(final SlideDateTimeListener listener) {
		final Calendar c = Calendar.getInstance();
		new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int month, int day) {
				// month is zero-based, as both dialogs use it; the time dialog then starts at the
				// current hour and minute, which set(year, month, day) leaves untouched.
				c.set(year, month, day);
				new TimePickerDialog(BaseActivity.this, new TimePickerDialog.OnTimeSetListener() {
					@Override
					public void onTimeSet(TimePicker view, int hour, int minute) {
						c.set(Calendar.HOUR_OF_DAY, hour);
						c.set(Calendar.MINUTE, minute);
						// Seconds and milliseconds keep their values from when the picker opened.
						listener.onDateTimeSet(c.getTime());
					}
				}, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true).show();
			}
		}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
	}
}
