/*
 * Reads this app's version code and name from the PackageManager; any lookup failure gives 0 or an
 * empty string instead of an exception.
 */
package com.norneno.util;

import android.content.Context;
import android.content.pm.PackageInfo;

public class AppUtils {
	private static PackageInfo info(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (Exception e) {
			return null;
		}
	}

	public static int getVersionCode(Context context) {
		PackageInfo pi = info(context);
		return pi == null ? 0 : pi.versionCode;
	}

	public static String getVersionName(Context context) {
		PackageInfo pi = info(context);
		return pi == null || pi.versionName == null ? "" : pi.versionName;
	}
}
