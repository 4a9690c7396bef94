/*
 * Downloads the file described by the "download" extra on a worker thread. When it ends, the
 * service broadcasts UPDATE_SUCCESS_ACTION or UPDATE_FAIL_ACTION and stops itself with that
 * start's id. Binding is not supported.
 */
package com.norneno.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.norneno.entity.DownloadItemBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本安装包，完成后广播结果
 */
public class UpdateVersionService extends Service {
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		final DownloadItemBean item = intent == null ? null : (DownloadItemBean) intent.getSerializableExtra("download");
		new Thread() {
			@Override
			public void run() {
				// A null intent or a missing extra counts as a failure, so every start ends with a
				// broadcast.
				boolean ok = item != null && download(item);
				sendBroadcast(new Intent(ok ? "UpdateVersionService.UPDATE_SUCCESS_ACTION" : "UpdateVersionService.UPDATE_FAIL_ACTION"));
				stopSelf(startId);
			}
		}.start();
		return START_NOT_STICKY;
	}

	private boolean download(DownloadItemBean item) {
		// Bytes go to save_path plus .tmp and are renamed only after a full copy, so save_path
		// never holds a partial download.
		File file = new File(item.save_path), tmp = new File(item.save_path + ".tmp");
		HttpURLConnection conn = null;
		try {
			tmp.getParentFile().mkdirs();
			conn = (HttpURLConnection) new URL(item.url).openConnection();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
				return false;
			try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(tmp)) {
				byte[] buf = new byte[8192];
				// read returns -1 at the end of the stream, which ends the copy.
				for (int n; (n = in.read(buf)) > 0;)
					out.write(buf, 0, n);
			}
			return tmp.renameTo(file);
		} catch (Exception e) {
			tmp.delete();
			return false;
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}
}
