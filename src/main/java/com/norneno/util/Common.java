/*
 * Static helpers shared by the app: duration formatting, a network check, a single reusable custom
 * toast, interpretation of server replies, an emptiness test, storage paths, input patterns,
 * header cookie reading, notifications, foreground detection, image loading and id generation. The
 * toast is one static instance, built on the first tip call and reused with new text afterwards.
 * checkReturnData turns transport sentinel strings and known "code" values into toasts and hands
 * back the parsed reply. display relies on MyApplication having set its static paths and
 * bitmapUtils.
 */
package com.norneno.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.norneno.base.R;
import com.norneno.suyibase.MyApplication;

import java.io.File;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.message.BufferedHeader;
import org.json.JSONObject;

public class Common {

	/**
	 * Built on the first tip call with that caller's Activity and duration; later calls only
	 * replace the text, so the first call's duration stays.
	 */
	private static Toast mToast;
	private static Context curNetWorkContext;
	/**
	 * Serializes CheckNetworkState; curNetWorkContext keeps the last context passed in.
	 */
	private static Object curNetWorkLock = new Object();
	

	/**
	 * Examples: 45 gives "45秒", 120 gives "2分", 125 gives "2分5秒".
	 */
	public static String showAudLen(int audlen) {
		String str = "";
		if (audlen >= 60) {
			if (audlen % 60 == 0) {
				str = audlen / 60 + "分";
			} else {
				str = audlen / 60 + "分" + (audlen % 60) + "秒";
			}
		} else {
			str = audlen + "秒";
		}
		return str;
	}

	/**
	 * Minutes always get a leading "0" and seconds are padded to two digits: 125 gives "02:05",
	 * but 600 gives "010:00".
	 */
	public static String showAudLen2(int audlen) {
		int m = audlen / 60;
		int s = audlen % 60;
		String str = "";
		if (s < 10) {
			str = "0" + m + ":0" + s;
		} else {
			str = "0" + m + ":" + s;
		}
		return str;
	}

	public static boolean CheckNetworkState(Context mContext, boolean showtip) {
		synchronized (curNetWorkLock) {
			curNetWorkContext = mContext;
			try {
				ConnectivityManager cm = (ConnectivityManager) curNetWorkContext.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo gprs, wifi;
	
				gprs = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
				NetworkInfo.State gprsState = null;
				if (gprs != null) {
					gprsState = gprs.getState();
				}
				wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				NetworkInfo.State wifiState = null;
				if (wifi != null) {
					wifiState = wifi.getState();
				}
				// Only mobile and Wi-Fi are checked, and "connecting" counts as available.
				if (gprsState == NetworkInfo.State.CONNECTED || gprsState == NetworkInfo.State.CONNECTING || wifiState == NetworkInfo.State.CONNECTED
						|| wifiState == NetworkInfo.State.CONNECTING) {
					return true;
				} else {
					if (showtip) {
						tip(mContext, "当前网络不可用，请检查");
					}
					return false;
				}
			} catch (Exception e) {
				// Any exception is shown as a toast with its text and reported as no network.
				tip(mContext, e.toString());
				return false;
			}
		}
	}

	public static void tip(Context mContext, String msg) {
		tip(mContext, msg, 0);
	}

	/**
	 * time 0 means a short toast and any other value a long one, applied only when the toast is
	 * first built.
	 */
	public static void tip(Context mContext, String msg, int time) {
		
		if (null == mToast) {
			// The cast needs an Activity context on this first call.
			View view = ((Activity) mContext).getLayoutInflater().inflate(R.layout.mytoast, null);
			TextView t = (TextView) view.findViewById(R.id.tv_myToastMsg);
			t.setText(msg);
			mToast = new Toast(mContext);
			if(time==0){
				mToast.setDuration(Toast.LENGTH_SHORT);
			}else{
				mToast.setDuration(Toast.LENGTH_LONG);
			}
			mToast.setView(view);
		} else {
			View view = mToast.getView();
			TextView t = (TextView) view.findViewById(R.id.tv_myToastMsg);
			t.setText(msg);
		}
		mToast.show();
	}
	
	
	public void cancelToast(){
		if (null != mToast) {
			mToast.cancel();
		}
	}

	/**
	 * Both overloads default tip to true; the two-argument form also validates the passport code.
	 */
	public static JSONObject checkReturnData(String ret, Context cont, boolean isvalidatepassport) {
		return checkReturnData(ret, cont, true, isvalidatepassport);
	}

	public static JSONObject checkReturnData(String ret, Context cont) {
		return checkReturnData(ret, cont, true, true);
	}

	/**
	 * Returns null for empty input, for the sentinels CONNECT_FAIL, CONNECT_TIMEOUT and
	 * CONNECT_EXC, and for text that is not JSON; otherwise it returns the parsed object whatever
	 * its code.
	 */
	public static JSONObject checkReturnData(String ret, Context cont, boolean tip, boolean isvalidatepassport) {
		// A missing or non-numeric "code" leaves this at ErrorCode.OK (100), so no code message is
		// shown.
		Integer code = ErrorCode.OK;
		JSONObject retObj = null;
		if (!empty(ret)) {
			try {
				if ("CONNECT_FAIL".equals(ret)) {
					if(cont!=null&&tip){Common.tip(cont, "连接服务器失败，请稍后再试");	}
					return null;
				} else if ("CONNECT_TIMEOUT".equals(ret)) {
					if(cont!=null&&tip){Common.tip(cont, "网络连接超时");	}
					return null;
				} else if ("CONNECT_EXC".equals(ret)) {
					if(cont!=null&&tip){Common.tip(cont, "网络连接异常");	}
					return null;
				} else {
					retObj = new JSONObject(ret);
					try {
						code = retObj.getInt("code");
					} catch (Exception e) {
					}
					try {
						// Code 1003 shows the server's "msg" even when tip is false; only a null
						// context stops it.
						if (code == 1003) { // 显示服务端返回的提示信息
							String msg = retObj.getString("msg");
							if(cont!=null){Common.tip(cont, msg);	}
						} else if (code == 1004&&isvalidatepassport) { // 需重新登录
							if(cont!=null&&tip){Common.tip(cont, "请重新登录");	}
						} else if (code == 1005) { // 弹出窗口
							if(cont!=null&&tip){Common.tip(cont, "弹出验证框");	}
						} else if (code == 1007) { // 出了点问题
							if(cont!=null&&tip){Common.tip(cont, "出了点小问题");	}
						}
						return retObj;
					} catch (Exception e) {
					}
				}
			} catch (Exception e) {
			}
			if(cont!=null&&tip){Common.tip(cont, "数据异常");	}
		} else {
			if(cont!=null&&tip){Common.tip(cont, "服务器端异常");	}
		}
		return retObj;
	};

	/**
	 * 判断是否为空,如果传入的参数对象为null,长度为0,字符串为空返回True<br>
	 */
	public static boolean empty(Object obj) {
		// Strings "null", "NULL" and "Null" count as empty, as do numeric zero and Boolean false;
		// e.g. the string "0" is not empty but Integer 0 is.
		if (obj == null)
			return true;

		if (obj instanceof String)
			return (obj.equals("") || obj.equals("null") || obj.equals("NULL") || obj.equals("Null"));

		if (obj instanceof Number)
			return ((Number) obj).doubleValue() == 0d;

		if (obj instanceof Boolean)
			return !((Boolean) obj);

		if (obj instanceof Collection<?>)
			return ((Collection<?>) obj).isEmpty();

		if (obj instanceof Map<?, ?>)
			return ((Map<?, ?>) obj).isEmpty();

		if (obj instanceof Object[])
			return ((Object[]) obj).length == 0;

		return false;
	}

	public static boolean isSDcardExist() {
		// True only for MEDIA_MOUNTED, so read-only mounted storage counts as absent.
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	public static String getSDFilePath() {
		// The trailing "/." makes folders appended by MyApplication hidden.
		return Environment.getExternalStorageDirectory().getPath() + "/com.cuotibang/.";
	}

	public static boolean isPassword(String passwd) {
		// Six to sixteen word characters: letters, digits or underscore.
		Pattern password = Pattern.compile("^([\\w]){6,16}$");
		Matcher m = password.matcher(passwd);
		return m.matches();
	}

	public static boolean isMobile(String phoneNum) {
		// Eleven digits starting with 1, then 3, 4, 5, 7 or 8.
		Pattern mobile = Pattern.compile("^[1][34578][0-9]{9}$");
		Matcher m = mobile.matcher(phoneNum);
		return m.matches();
	}

	/**
	 * Same positional read of header index 3 as CHttpUtils.SettingCookie, but returns the bare
	 * value with no prefix, or null when absent or on any exception.
	 */
	public static String getSetCookie(Header[] header) {
		try {
			BufferedHeader b3 = (BufferedHeader) header[3];
			HeaderElement[] elements = b3.getElements();
			for (HeaderElement headerElement : elements) {
				if (headerElement.getName().equals("rememberMe")) {
					return headerElement.getValue().split(";")[0];
				}
			}
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * Tapping the notification opens Activity c with the extra "id".
	 */
	public static void showNotification(int notifyId, String id, Context context, String title, String desc, String ticker, Class<?> c) {
		NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
		mBuilder.setAutoCancel(true)
				.setWhen(System.currentTimeMillis())
				.setAutoCancel(true).setOngoing(false)
				.setDefaults(Notification.DEFAULT_LIGHTS|Notification.DEFAULT_SOUND)
				.setSmallIcon(R.drawable.ic_lau)
				.setContentTitle(title).setContentText(desc).setTicker(ticker);
		Intent resultIntent = new Intent(context, c);
		resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		Bundle bundle = new Bundle();
		bundle.putString("id", id);
		resultIntent.putExtras(bundle);
		// notifyId is the request code, so each notification keeps its own PendingIntent and "id";
		// FLAG_UPDATE_CURRENT refreshes the extra when a notifyId is reused; FLAG_IMMUTABLE is
		// required from Android 12 on.
		PendingIntent resultPendingIntent = PendingIntent.getActivity(context, notifyId, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		mBuilder.setContentIntent(resultPendingIntent);
		mNotificationManager.notify(notifyId, mBuilder.build());
	}

	/**
	 * Tapping sends a broadcast with the given action and the extra "id"; the intent names no
	 * component, so receivers match by action.
	 */
	public static void showNotificationBroadcast(int notifyId, String id, Context context, String title, String desc, String ticker, String action) {
		NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
		mBuilder.setAutoCancel(true)
				.setWhen(System.currentTimeMillis())
				.setAutoCancel(true).setOngoing(false)
				.setDefaults(Notification.DEFAULT_LIGHTS|Notification.DEFAULT_SOUND)
				.setSmallIcon(R.drawable.ic_lau)
				.setContentTitle(title).setContentText(desc).setTicker(ticker);
		Intent resultIntent = new Intent();
		resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		Bundle bundle = new Bundle();
		bundle.putString("id", id);
		resultIntent.putExtras(bundle);
		resultIntent.setAction(action);
		// Here too notifyId is the request code, so notifications with the same action keep their
		// own "id".
		PendingIntent resultPendingIntent = PendingIntent.getBroadcast(context, notifyId, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		mBuilder.setContentIntent(resultPendingIntent);
		mNotificationManager.notify(notifyId, mBuilder.build());
	}
	
	public static String getTopActivityName(Context context){
		String topActivityClassName=null;
		ActivityManager activityManager =(ActivityManager)(context.getSystemService(android.content.Context.ACTIVITY_SERVICE));
		// Asks only for the single top task and returns the class name of its top activity, or
		// null when the list is null.
		List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1);
		if(runningTaskInfos != null){
			ComponentName f=runningTaskInfos.get(0).topActivity;
			topActivityClassName=f.getClassName();
		}
		return topActivityClassName;
	}
	 
	public static boolean isRunningForeground (Context context) {
		String currentPackageName = context.getPackageName();
		String topActivityClassName = getTopActivityName(context);
		// The app counts as foreground when the top activity's class name starts with the package
		// name.
		if (currentPackageName !=null && topActivityClassName!=null && topActivityClassName.startsWith(currentPackageName)) {
			return true;
		}
		return false;
	}

	/**
	 * Uses the cached file FILE_PATH_IMAGES_BIG + photoId + ".jpg" when present, otherwise the
	 * file_url string resource formatted with photoId.
	 */
	public static void display(Context context, View imageview, String photoId) {
		String photouri = null;
		File temp = new File(MyApplication.FILE_PATH_IMAGES_BIG + photoId+ ".jpg");
		if (temp.exists()) {
			photouri = MyApplication.FILE_PATH_IMAGES_BIG + photoId + ".jpg";
		}else{
			photouri = context.getString(R.string.file_url, photoId);
		}
		MyApplication.bitmapUtils.display(imageview, photouri);
	}

	public static String generateId() {
		String uuid = UUID.randomUUID().toString();
		// A random UUID without hyphens, 32 hexadecimal characters.
		return uuid.replace("-", "").trim();
	}

	public static void recycleBitmap(Bitmap oldBitmap) {
		// Skips bitmaps already recycled, so repeated calls are harmless.
		if (!oldBitmap.isRecycled()) {
			oldBitmap.recycle();
		}
	}
}
