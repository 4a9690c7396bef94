/*
 * Small helpers: openApk asks the system to view a file as an Android package in a new task, and
 * getPackageVersion returns the version name from AppUtils.
 */
package com.norneno.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

public class SpocketHelper {
	// 打开安装包
	public static void openApk(File file, Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static String getPackageVersion(Context context) {
		return AppUtils.getVersionName(context);
	}
}
