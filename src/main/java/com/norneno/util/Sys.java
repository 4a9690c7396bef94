/*
 * Static helpers for an Android app, gathered in one class: storage paths and block counts, date
 * and timestamp parsing and formatting, a location-to-city lookup, file checks and deletion, a
 * remote image download saved as JPEG, view occlusion checks, dp/px conversion, soft keyboard
 * control and a font size rule. Almost every method is static and stands alone. getDirBlockInfo
 * fills the instance's size fields and returns that same instance. isViewCovered relies on
 * indexOfViewInParent, loadRmoteImage hands its decoded bitmap to saveBitmap2file, and
 * StringDateCompare builds on StringToDate. Most errors are caught, printed and turned into null,
 * 0 or false rather than thrown.
 */
package com.norneno.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class Sys {

	/**
	 * These fields are filled only by getDirBlockInfo and stay zero until then; the instance holds
	 * the results of the last call alone.
	 */
	public int availableBlocks = 0;
	public int blockCount = 0;
	public int blockSize = 0;
	public long totalSize = 0;
	public long availableSize = 0;

	/**
	 * 获取指定目录的 block 信息
	 */
	public Sys getDirBlockInfo(String dir) {
		String dirPath = "";
		// A null or empty argument falls back to the system root directory, the same path
		// getRootPath returns.
		if(dir==null || dir.equals(""))
			dirPath = Environment.getRootDirectory().getPath();
		else
			dirPath = dir;

		StatFs sf = new StatFs(dirPath);
		this.availableBlocks = sf.getAvailableBlocks();
		this.blockCount = sf.getBlockCount();
		this.blockSize = sf.getBlockSize();
		// The cast applies to blockCount before the multiply, so the product is computed in long:
		// 4,000,000 blocks of 4096 bytes give 16,384,000,000, which would overflow an int.
		this.totalSize = (long) this.blockCount*this.blockSize;
		this.availableSize = (long) this.availableBlocks*this.blockSize;

		String TAG = "__sysinfo__";
		Log.d(TAG, "availableBlocks:"+this.availableBlocks);
		Log.d(TAG, "blockCount:"+this.blockCount);
		Log.d(TAG, "blockSize:"+this.blockSize);
		Log.d(TAG, "totalSize:"+this.totalSize);
		Log.d(TAG, "availableSize:"+this.availableSize);

		// Returning this lets a caller read a field straight from the call, as in new
		// Sys().getDirBlockInfo(null).totalSize.
		return this;
	}

	/**
	 * 获取 Application 安装目录
	 * /data
	 */
	public static String getAppPath() {
		return Environment.getDataDirectory().getPath();
	}

	/**
	 * 获取 根目录
	 * /system
	 */
	public static String getRootPath() {
		return Environment.getRootDirectory().getPath();
	}

	/**
	 * 获取 内部储存路径 （外部储存卡的路径）,
	 * 无外部内存卡返回 null
	 */
	public static String getSDCardPath() {
		String path = null;
		String state = Environment.getExternalStorageState();
		// Only the fully mounted state counts; read-only or removed media leave the result null.
		if(state.equals(Environment.MEDIA_MOUNTED)) {
			File sdcard = Environment.getExternalStorageDirectory();
			path = sdcard.getPath();
		}
		return path;
	}

	/**
	 * 字符串转日期
	 */
	@SuppressLint("SimpleDateFormat")
	public static Calendar StringToDate(String strDate, String format) {
		Calendar cal_date = Calendar.getInstance();
		// Each call builds its own formatter, so no SimpleDateFormat is shared between threads. A
		// parse failure returns null, but a malformed pattern is rejected by the constructor
		// outside the try and does throw.
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		Date date = null;
		try {
			date = sdf.parse(strDate);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		cal_date.setTime(date);

		return cal_date;
	}

	/*
	 * 通过位置获取城市名 
	 */
	public static String getCityName(Context context) {
		String returnAddress = null;
		try {
			// 获取位置管理服务
			LocationManager locationManager;
			String serviceName = Context.LOCATION_SERVICE;
			locationManager = (LocationManager) context
					.getSystemService(serviceName);
			// 查找到服务信息
			String provider = LocationManager.GPS_PROVIDER;
			// Only the last fix cached by the GPS provider is used and no new fix is requested, so
			// with no cached GPS location the result is null; a SecurityException is also caught
			// below and gives null.
			Location location = locationManager.getLastKnownLocation(provider);
			if (location == null)
				returnAddress = null;
			else if (location != null) {
				double latitude = location.getLatitude(); // 纬度
				double longitude = location.getLongitude(); // 经度
				Geocoder geocoder = new Geocoder(context, Locale.getDefault());
				// Geocoder does a blocking lookup and may throw an IOException when its service is
				// unreachable; that exception is caught below and leaves the result null. Only the
				// first match is requested.
				List<Address> addList = geocoder.getFromLocation(latitude,
						longitude, 1);
				StringBuilder sb = new StringBuilder();
				if (addList.size() > 0) {
					Address address = addList.get(0);
					// The result is the locality followed by a newline, so callers that display or
					// compare it must allow for the trailing line break.
					sb.append(address.getLocality()).append("\n");
					returnAddress = sb.toString();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return returnAddress;
	}

	/*
	 * 将时间转换为时间戳
	 */   
	@SuppressLint("SimpleDateFormat")
	public static long string2timestamp(String timeStr) {
		// The pattern is fixed and read in the default time zone; dividing getTime() by 1000 turns
		// milliseconds into whole Unix seconds, so 1,999 ms becomes 1.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date dt = null;
		long intValue = 0;
		try {
			dt = sdf.parse(timeStr);
			intValue = dt.getTime()/1000;
		} catch (ParseException e) {
			e.printStackTrace();
			// A parse failure returns 0, which a caller cannot tell apart from the epoch itself.
			return 0;
		}
		return intValue;
	}

	/**
	 * 获取当前时间戳
	 */
	public static long getCurrentTimestamp() {
		// The value is in whole seconds, the same unit that string2timestamp and getStartOfDay
		// return.
		return System.currentTimeMillis()/1000;
	}

	/*
	 * 获取文件名
	 */
	public static String getFileName(String filenamesuffix) {
		// Everything after the last slash is returned, so a/b/c.jpg gives c.jpg and a trailing
		// slash gives an empty string. Input without a slash comes back unchanged and untrimmed,
		// and null throws.
		if (filenamesuffix.indexOf("/") >= 0)
			return filenamesuffix.trim().substring(
					filenamesuffix.trim().lastIndexOf("/") + 1);
		else
			return filenamesuffix;
	}

	/*
	 * 检测文件是否存在
	 */
	public static boolean fileExist(String strFile) {
		File f = new File(strFile);
		if (f.exists())
			return true;
		else
			return false;
	}

	/*
	 * 删除文件
	 */
	public static void delFile(String strFile) {
		File delFile = new File(strFile);
		// The boolean from delete is dropped, so a missing file or a failed delete passes
		// silently.
		delFile.delete();
	}

	/*
	 * 加载远程图片
	 */
	public static void loadRmoteImage(String imgurl, String saveImgPath) {
		// Network I/O here blocks the calling thread. Errors are printed and swallowed, so a
		// caller learns of a failure only by checking the target file.
		URL fileURL = null;
		try {
			fileURL = new URL(imgurl);
		} catch (MalformedURLException err) {
			err.printStackTrace();
			return;
		}
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) fileURL
					.openConnection();
			conn.setDoInput(true);
			conn.connect();
			InputStream is = conn.getInputStream();
			int length = conn.getContentLength();
			// The body is read only when the server sends a Content-Length; with -1, meaning the
			// length is unknown, nothing is saved.
			if (length != -1) {
				byte[] imgData = new byte[length];
				byte[] temp = new byte[512];
				int readLen = 0;
				int destPos = 0;
				// Each chunk of up to 512 bytes is appended at destPos; after reads of 512, 512
				// and 100 bytes, destPos is 1124 and the bytes sit in order.
				while ((readLen = is.read(temp)) > 0) {
					System.arraycopy(temp, 0, imgData, destPos, readLen);
					destPos += readLen;
				}
				// decodeByteArray returns null for data it cannot decode, and then no file is
				// written.
				Bitmap bitmap = BitmapFactory.decodeByteArray(imgData, 0,
						imgData.length);
				if (bitmap != null)
					Sys.saveBitmap2file(bitmap, saveImgPath);
			}
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// disconnect runs even after an IOException, so the connection is always released.
			if (conn != null)
				conn.disconnect();
		}

	}

	/**
	 * bitmap保存为图片文件
	 */
	public static boolean saveBitmap2file (Bitmap bmp, String filepath) {
		// The output is always JPEG at quality 100, whatever extension filepath has. The return
		// value is compress's own result, and false also covers a file that could not be opened.
		Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
		int quality = 100;
		OutputStream stream = null;
		try {
			stream = new FileOutputStream(filepath);
			boolean saved = bmp.compress(format, quality, stream);
			stream.close();
			return saved;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 视图是否被遮盖
	 */
	public boolean isViewCovered(View view) {
		// A view counts as covered if any part is clipped, if an ancestor is not VISIBLE, or if a
		// sibling drawn later than it or one of its ancestors overlaps it. For example, a 100x200
		// view that shows only 100x150 on screen is reported covered before any sibling is
		// checked.
		View currentView = view;
		Rect currentViewRect = new Rect();
		boolean partVisible = currentView.getGlobalVisibleRect(currentViewRect);
		boolean totalHeightVisible = (currentViewRect.bottom - currentViewRect.top) >= currentView
				.getMeasuredHeight();
		boolean totalWidthVisible = (currentViewRect.right - currentViewRect.left) >= currentView
				.getMeasuredWidth();
		boolean totalViewVisible = partVisible && totalHeightVisible
				&& totalWidthVisible;
		if (!totalViewVisible) {
			return true;
		}
		// Each pass climbs one level and stops at the first parent that is not a ViewGroup, such
		// as the view root.
		while (currentView.getParent() instanceof ViewGroup) {
			ViewGroup currentParent = (ViewGroup) currentView.getParent();
			if (currentParent.getVisibility() != View.VISIBLE) {
				return true;
			}
			// Children with a higher index are drawn later, and so on top, and only those are
			// tested; if the view is not found, start equals the child count and the loop is
			// empty.
			int start = indexOfViewInParent(currentView, currentParent);
			for (int i = start + 1; i < currentParent.getChildCount(); i++) {
				Rect view1Rect = new Rect();
				// At every level the original view's rectangle is compared, not the ancestor's.
				view.getGlobalVisibleRect(view1Rect);
				View view2 = currentParent.getChildAt(i);
				Rect view2Rect = new Rect();
				view2.getGlobalVisibleRect(view2Rect);
				// Rect.intersects needs a real overlap; rectangles that only share an edge do not
				// count.
				if (Rect.intersects(view1Rect, view2Rect)) {
					return true;
				}
			}
			currentView = currentParent;
		}
		return false;
	}

	/**
	 * view在父控件中的位置
	 */
	private int indexOfViewInParent(View view, ViewGroup parent) {
		int index;
		// The comparison is by identity; when the view is absent the loop runs out and the child
		// count is returned.
		for (index = 0; index < parent.getChildCount(); index++) {
			if (parent.getChildAt(index) == view)
				break;
		}
		return index;

	}

	/*
	 * 线性布局的可见区域是否与测量尺寸一致
	 */
	public static boolean isLayoutCovered(LinearLayout ll) {
		Rect rect = new Rect();
		ll.getGlobalVisibleRect(rect);
		// The result is true when the visible rectangle matches the measured size exactly, that
		// is, when the layout is fully shown, and false when it is clipped.
		if (ll.getMeasuredWidth() == rect.width()
				&& ll.getMeasuredHeight() == rect.height())
			return true;
		else
			return false;
	}

	/*
	 * 相对布局的可见区域是否与测量尺寸一致
	 */
	public static boolean isLayoutCovered(RelativeLayout rl) {
		Rect rect = new Rect();
		rl.getGlobalVisibleRect(rect);
		// This is the same check as the LinearLayout overload: true only for an unclipped layout.
		if (rl.getMeasuredWidth() == rect.width()
				&& rl.getMeasuredHeight() == rect.height())
			return true;
		else
			return false;
	}

	/*
	 * 获取当前年份
	 */
	public static int getCurrentYear() {

		Calendar now = Calendar.getInstance();
		return now.get(Calendar.YEAR);
	}

	/**
	 * 格式化时间
	 */
	public static String FormatTime(int nHour, int nMinute, int nSecond) {
		// Hours must lie in 0..23 and minutes and seconds in 0..59, or the result is null; each
		// part is zero-padded, so 9, 5, 3 gives 09:05:03.
		if (nHour > 23 || nHour < 0 || nMinute > 59 || nMinute < 0
				|| nSecond > 59 || nSecond < 0)
			return null;
		return String.format("%02d", nHour) + ":" + String.format("%02d", nMinute) + ":" + String.format("%02d", nSecond);
	}

	/**
	 * 格式化时间
	 */
	public static String FormatTime(int nHour, int nMinute) {
		// Only hours and minutes are formatted, so 7, 30 gives 07:30.
		if (nHour > 23 || nHour < 0 || nMinute > 59 || nMinute < 0) return null;
		return String.format("%02d", nHour) + ":" + String.format("%02d", nMinute);
	}

	/**
	 * 格式化时间
	 */
	public static String FormatTime(int nStartHour, int nStartMinute, int nEndHour, int nEndMinute) {
		// Both ends are range-checked but their order is not, so 8, 0, 17, 30 gives 08:00~17:30
		// and an end before the start is still accepted.
		if (nStartHour > 23 || nStartHour < 0 || nStartMinute > 59 || nStartMinute < 0
		|| nEndHour > 23 || nEndHour < 0 || nEndMinute > 59 || nEndMinute < 0)
			return null;
		return String.format("%02d", nStartHour) + ":" + 
				String.format("%02d", nStartMinute) + "~" + 
				String.format("%02d", nEndHour) + ":" + String.format("%02d", nEndMinute);
	}

	/**
	 * 解析时间字符串的日期部分
	 */
	@SuppressLint("SimpleDateFormat")
	public static String parseTimeStringDatePart(String DateTime) {
		// The input must match yyyy-MM-dd HH:mm from its start, or null is returned; the parsed
		// value is then reprinted with only its date part.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Date dt = null;
		try {
			dt = sdf.parse(DateTime);
		} catch (ParseException e) {
			e.printStackTrace();
			return null;
		}

		SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
		return sdf1.format(dt);
	}

	/**
	 * 解析时间字符串的时间部分
	 */
	@SuppressLint("SimpleDateFormat")
	public static String parseTimeStringTimePart(String DateTime) {
		// The parse is the same as in parseTimeStringDatePart, keeping only HH:mm; parse ignores
		// any trailing text after the minutes, such as seconds.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Date dt = null;
		try {
			dt = sdf.parse(DateTime);
		} catch (ParseException e) {
			e.printStackTrace();
			return null;
		}

		SimpleDateFormat sdf1 = new SimpleDateFormat("HH:mm");
		return sdf1.format(dt);
	}

	// 获得当周的周一
	@SuppressLint("SimpleDateFormat")
	public static String getThisWeekBeginDate() {
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		Calendar cal = Calendar.getInstance();
		// DAY_OF_WEEK moves within the Calendar week of the default locale, so which Monday is
		// chosen follows that locale's first day of the week.
		cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
		return df.format(cal.getTime());
	}

	// 获得当周的周日
	@SuppressLint("SimpleDateFormat")
	public static String getThisWeekEndDate() {
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
		// The result is one week after the Sunday of the current Calendar week, and that week
		// itself depends on the default locale's first day.
		cal.add(Calendar.WEEK_OF_YEAR, +1);
		return df.format(cal.getTime());
	}

	/**
	 * Both strings are parsed as yyyy-MM-dd and compared as instants, giving a negative, zero or
	 * positive value. Unparseable dates sort first: compare(false, true) gives -1 when only time1
	 * fails, 1 when only time2 fails, and 0 when both fail.
	 */
	public static int StringDateCompare(String time1, String time2) {

		Calendar c1 = StringToDate(time1, "yyyy-MM-dd");
		Calendar c2 = StringToDate(time2, "yyyy-MM-dd");
		// 无法解析的日期排在前面
		if (c1 == null || c2 == null)
			return Boolean.compare(c1 != null, c2 != null);
		return c1.compareTo(c2);
	}
	
	/**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int Dp2Px(Context context, float dpValue) {

    	final float scale = context.getResources().getDisplayMetrics().density;

    	// Adding 0.5 before the int cast rounds to the nearest pixel instead of truncating: 3 dp
    	// at density 1.5 is 4.5, plus 0.5 gives 5.0, which becomes 5.
    	return (int) (dpValue * scale + 0.5f);

    	}

    	/**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    public static int Px2Dp(Context context, float pxValue) {
    	final float scale = context.getResources().getDisplayMetrics().density;

    	// The same rounding works in reverse: 5 px at density 1.5 is 3.33, and adding 0.5 then
    	// truncating gives 3.
    	return (int) (pxValue / scale + 0.5f);
    }
	
    public static ColorStateList getColorStateList(Context context,int resId){
    	return context.getResources().getColorStateList(resId);
    }
    
    public static String getRewardInfo(int type){
    	return "\u7ec9\ue21a\u578e";
    }
    
    /**
     * delta counts days from today, so 0 gives today's local midnight and -1 yesterday's, both in
     * Unix seconds.
     */
    public static long getStartOfDay(int delta) {
		long resultDate = 0;
		try
		{
			Calendar m_Cal = Calendar.getInstance();
			// The day is added before the time fields are cleared, so the calendar rolls across
			// month and year ends.
			m_Cal.add(Calendar.DAY_OF_YEAR, delta);
			m_Cal.set(Calendar.HOUR_OF_DAY, 0);
			m_Cal.set(Calendar.MINUTE, 0);
			m_Cal.set(Calendar.SECOND, 0);
			m_Cal.set(Calendar.MILLISECOND, 0);    
			resultDate = m_Cal.getTimeInMillis()/1000; // 从1970年1月1日起的秒数
		}
		catch (Exception e)
		{
		}
		// Any exception leaves resultDate at 0.
		return resultDate;
	}
    
    public static void hideSoftInput(Activity context){
    	InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

		// The window token comes from the focused view, so with nothing focused the hide call is
		// skipped; HIDE_NOT_ALWAYS leaves open a keyboard that was shown with SHOW_FORCED.
		View focus = context.getCurrentFocus();
		if (focus != null)
			manager.hideSoftInputFromWindow(focus.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
    }
    public static void showSoftInput(Activity context,View view){
    	InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Flags 0 asks for a plain, non-forced show, and the boolean result is ignored.
		manager.showSoftInput(view, 0);
    }
    //递归删除文件
    public static void deleteAllFilesOfDir(String path,boolean isPathDel) {    
        File file = new File(path);
        deleteAllFilesOfDir(file,isPathDel);
        
	}
    /**
     * The recursion always deletes children and their contents; isPathDel only decides whether the
     * starting folder itself is removed. A path that is a plain file is deleted even when
     * isPathDel is false.
     */
    public static void deleteAllFilesOfDir(File path,boolean isPathDel) {    
        if (!path.exists())    
           return;    
        if (path.isFile()) {    
           path.delete();    
           return;    
        }    
        // listFiles returns null for an unreadable folder or an I/O error; the loop guard then
        // skips the children, and the folder's own delete fails silently if anything is left
        // inside.
        File[] files = path.listFiles();    
        for (int i = 0; files != null && i < files.length; i++) {    
           deleteAllFilesOfDir(files[i],true);    
        }    
		if(isPathDel)
			path.delete();
	}

	//获取 TelephonyManager
	public static TelephonyManager getDiviceInfo(Context context){
	    
		return (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE );
	}
	
	//获取字体大小
	public static int getFontSize(int screenWidth,int screenHeight){
		
		// The font size is 5 points per 320 px of the longer screen side, truncated and held at no
		// less than 14: 1080x1920 gives 30, while 480x800 gives 12.5, which truncates to 12 and is
		// raised to 14.
		float rate =5.0f*(screenWidth > screenHeight?screenWidth:screenHeight)/ 320.0f;
		int size = (int)rate;
		return size < 14 ?14:size;
	}
}
