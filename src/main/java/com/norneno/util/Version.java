/*
 * Checks the server for a newer build and takes the user through downloading and installing it.
 * getVersionInfo posts the installed version code. Its callback fills the update fields and calls
 * showDownloadDialog, which either opens an APK already on disk or starts UpdateVersionService
 * with a DownloadItemBean. registerMessageReceiver relabels the last dialog's button on the
 * service's success or failure broadcasts, so that dialog must exist before a broadcast arrives.
 * isShow marks a check the user started: it enables status tips and overrides a version the user
 * chose to ignore.
 */
package com.norneno.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.norneno.base.R;
import com.norneno.dialog.CheckVersionDialog;
import com.norneno.entity.DownloadItemBean;
import com.norneno.service.UpdateVersionService;
import com.norneno.suyibase.BaseActivity;
import com.norneno.suyibase.MyApplication;

import java.io.File;
import java.io.IOException;

import org.json.JSONObject;

public class Version extends BaseActivity {
	String nowVersion = ""; // 当前版本号
	String version = ""; // 新版本号
	String desc = ""; // 升级说明
	String downloadurl = ""; // 下载路径
	int filesize = 0; // 文件大小
	String savePath = ""; // 文件保存路径

	private Context context;
	private CheckVersionDialog tipdialog;
	private boolean isShow = false;
	private boolean isForced = false;

	public Version(Context context, boolean isShow) {
		this.context = context;
		this.isShow = isShow;
	}

	private String getVersionName() {
		return AppUtils.getVersionName(context);
	}

	public void getVersionInfo() {
		RequestParams params = new RequestParams();
		// The server receives the numeric version code, while the comparison below uses the
		// version name.
		params.addBodyParameter("versionNo",AppUtils.getVersionCode(context) + "");

		CHttpUtils cHttpUtils = new CHttpUtils(context) {
			@Override
			public void RequestCallBackOk(Boolean isOk, JSONObject Message) {

				try {
					if (isOk) {
						JSONObject infoObject = new JSONObject(Message.getString("data"));
						
						boolean update = infoObject.getBoolean("update");
						if(update)
						{
							version = infoObject.getString("version");
							desc = infoObject.getString("title");
							downloadurl = infoObject.getString("url");
							filesize = infoObject.getInt("total_size");
							savePath = MyApplication.FILE_PATH_TEMP + "demm."+ version + ".apk";
							// version comes from the server and becomes part of the file name. The
							// canonical-path check therefore rejects any value that would place
							// the APK outside FILE_PATH_TEMP, and a rejected path ends the check
							// silently.
							if (!isInsideDir(MyApplication.FILE_PATH_TEMP, savePath))
								return;
							
							System.out.println("从服务器获取到的版本号："+version);

							nowVersion = getVersionName();

							System.out.println("从应用包下获取到的版本号:" + nowVersion);

							// 自动检查时跳过用户已忽略的版本
							if (!version.equals(nowVersion) && (Version.this.isShow || !version.equals(
									context.getSharedPreferences("version_info", MODE_PRIVATE).getString("version_info", ""))))
								showDownloadDialog();
						}else{
							if (Version.this.isShow)
								Common.tip(context, "当前已是最新版本", 0);
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
					if (Version.this.isShow)
						Common.tip(context, "返回参数异常", 0);
				}

			}
		};

		cHttpUtils.execute(HttpRequest.HttpMethod.POST,
				context.getString(R.string.checkUpdata), params);
	}

	/**
	 * 更新提示对话框
	 */
	public void showDownloadDialog() {
		tipdialog = new CheckVersionDialog(context);
		tipdialog.isForceUpdata(isForced);
		tipdialog.setTitle("发现新版本: " + version);
		tipdialog.setMsg(desc);
		final File file = new File(savePath);
		// Both the button label and the confirm action depend on whether an APK already sits at
		// savePath.
		if (file.exists()) {
			tipdialog.setConfirmButtonText("立即安装");
		} else {
			tipdialog.setConfirmButtonText("立即更新");
		}

		tipdialog.setClickCallback(new CheckVersionDialog.IClickCallback() {
			@Override
			public void onCancel() {
				tipdialog.dismiss();
			}

			@Override
			public void onConfirm() {
				if (file.exists()) {
					SpocketHelper.openApk(file, context);

					tipdialog.dismiss();
				} else {

					DownloadItemBean download = new DownloadItemBean();
					download.title = version + "版本升级";
					download.save_path = savePath;
					download.total_size = filesize;
					download.url = downloadurl;

					Intent itService = new Intent(context,UpdateVersionService.class);
					itService.putExtra("download", download);
					context.startService(itService);

					tipdialog.setConfirmButtonText("正在下载...");
					// A non-forced dialog closes once the download starts; a forced one stays open
					// showing the progress label.
					if(!isForced){
						tipdialog.dismiss();	
					}
				}

			}

			@Override
			public void onNeglect() {
				SharedPreferences sp = context.getSharedPreferences("version_info", MODE_PRIVATE);
				// The ignored version is stored so that later automatic checks skip it until the
				// server offers a different one.
				sp.edit().putString("version_info", version).commit();
				tipdialog.setNeglectBackgound(true);
				tipdialog.dismiss();
			}
		});
		tipdialog.show();
	}
	
	public void registerMessageReceiver() {
		NotificationReceiver mMessageReceiver = new NotificationReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("UpdateVersionService.UPDATE_SUCCESS_ACTION");
		filter.addAction("UpdateVersionService.UPDATE_FAIL_ACTION");
		context.registerReceiver(mMessageReceiver, filter);
	}
	
	public class NotificationReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();

			if ("UpdateVersionService.UPDATE_SUCCESS_ACTION".equals(action)) {
				showInstallDialog(true);
			}
			if ("UpdateVersionService.UPDATE_FAIL_ACTION".equals(action)) {
				showInstallDialog(false);
			}
		}
	}
	
	private static boolean isInsideDir(String baseDir, String path) {
		try {
			String base = new File(baseDir).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			// Appending the separator stops prefix matches across sibling folders: base /tmp/a
			// would otherwise accept /tmp/ab/x.apk. An IOException counts as outside.
			return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	private void showInstallDialog(boolean success){	
		if(success){
			tipdialog.setConfirmButtonText("立即安装");
		}else{
			tipdialog.setConfirmButtonText("重试");
		}			
	}
	

}
