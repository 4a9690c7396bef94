/*
 * Sets up process-wide state when the app starts: it opens two preference files, picks a storage
 * root and builds temp, image and audio folder paths under it, creates those folders, and makes
 * one shared BitmapUtils. The path fields and bitmapUtils are static and read by other classes
 * (Common.display uses FILE_PATH_IMAGES_BIG and bitmapUtils), so they hold values only after
 * onCreate has run.
 */
package com.norneno.suyibase;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.lidroid.xutils.BitmapUtils;
import com.norneno.util.Common;

import java.io.File;

public class MyApplication extends Application {
	private static MyApplication myApplication;
	public SharedPreferences appSp;
	public static SharedPreferences guideSp;
	public static final int UPDATE_VERSION_NOTIFICATION_ID = 0;

	public static String FILE_PATH_IMAGES_SMALL;
	public static String FILE_PATH_IMAGES_MIDDLE;
	public static String FILE_PATH_IMAGES_BIG;
	public static String FILE_PATH_AUDIO;
	public static String FILE_PATH_TEMP;
	public static BitmapUtils bitmapUtils;
	public static Context mcontext;

	@Override
	public void onCreate() {
		super.onCreate();
		myApplication = this;
		appSp = getSharedPreferences("app_info", MODE_PRIVATE);
		guideSp = getSharedPreferences("guide_info", MODE_PRIVATE);
		// Paths must exist before bitmapUtils or any caller uses them, so folder creation comes
		// first.
		init_app_path();
		bitmapUtils = new BitmapUtils(this);
	}

	public void init_app_path() {
		String savePath = getAppPath();
		if (Common.isSDcardExist()) {
			savePath = Common.getSDFilePath();
		} else {
			savePath = getAppPath();
		}
		// Each root ends in "/.", so the appended names become hidden folders, e.g.
		// ".../data/pkg/." + "temp/" gives ".../data/pkg/.temp/"; every path ends in "/" so
		// callers can append file names directly.
		FILE_PATH_TEMP = savePath + "temp/";
		FILE_PATH_IMAGES_SMALL = savePath + "images/small/";
		FILE_PATH_IMAGES_MIDDLE = savePath + "images/middle/";
		FILE_PATH_IMAGES_BIG = savePath + "images/big/";
		FILE_PATH_AUDIO = savePath + "audio/";
		File temp = new File(FILE_PATH_TEMP);
		if (!temp.exists()) {
			// mkdirs also creates missing parents; its boolean result is not checked.
			temp.mkdirs();
		}
		File images_small = new File(FILE_PATH_IMAGES_SMALL);
		if (!images_small.exists()) {
			images_small.mkdirs();
		}
		File images_middle = new File(FILE_PATH_IMAGES_MIDDLE);
		if (!images_middle.exists()) {
			images_middle.mkdirs();
		}
		File images_big = new File(FILE_PATH_IMAGES_BIG);
		if (!images_big.exists()) {
			images_big.mkdirs();
		}
		File f_audio = new File(FILE_PATH_AUDIO);
		if (!f_audio.exists()) {
			f_audio.mkdirs();
		}
	}

	public String getAppPath() {
		// getFilesDir().getParent() is the app's data directory; the "/." suffix makes the
		// subfolders hidden.
		return getApplicationContext().getFilesDir().getParent() + "/.";
	}

	/**
	 * Returns the object stored by onCreate; synchronized so concurrent first calls get one
	 * instance.
	 */
	public static synchronized MyApplication getInstance() {
		if (null == myApplication) {
			myApplication = new MyApplication();
		}
		return myApplication;
	}
}
