// Stand-in for xUtils 2.x (not served by any registry here): sends a form request with HttpURLConnection.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.IOUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class HttpUtils {
	private static final int TIMEOUT = 10000;

	/** onStart runs here; the request runs on its own thread, its result is posted to the main looper. */
	public void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
			final RequestCallBack<String> callBack) {
		callBack.onStart();
		final Handler main = new Handler(Looper.getMainLooper());
		// The xUtils send runs on a thread pool and returns an HttpHandler that can cancel the
		// request. Here each call starts a new thread and returns nothing.
		new Thread(() -> {
			HttpURLConnection c = null;
			try {
				StringBuilder body = new StringBuilder();
				for (String[] p : params.bodyParams) {
					if (body.length() > 0) body.append('&');
					body.append(URLEncoder.encode(p[0], "UTF-8")).append('=').append(URLEncoder.encode(p[1], "UTF-8"));
				}
				c = (HttpURLConnection) new URL(url).openConnection();
				c.setConnectTimeout(TIMEOUT);
				c.setReadTimeout(TIMEOUT);
				c.setRequestMethod(method.name());
				c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				for (String[] h : params.headers) c.setRequestProperty(h[0], h[1]);
				c.setDoOutput(true);
				OutputStream out = c.getOutputStream();
				out.write(body.toString().getBytes("UTF-8"));
				out.close();
				int code = c.getResponseCode();
				if (code >= 300) {
					String reason = code + " " + c.getResponseMessage();
					// The xUtils HttpException carries the status code as its exception code. Here
					// the code appears only in the message text.
					main.post(() -> callBack.onFailure(new HttpException(reason), reason));
					return;
				}
				InputStream in = c.getInputStream();
				ByteArrayOutputStream buf = new ByteArrayOutputStream();
				byte[] b = new byte[4096];
				for (int n; (n = in.read(b)) != -1;) buf.write(b, 0, n);
				IOUtils.closeQuietly(in);
				String result = buf.toString("UTF-8");
				main.post(() -> callBack.onSuccess(new ResponseInfo<String>(result)));
			} catch (Exception e) {
				main.post(() -> callBack.onFailure(new HttpException(e), String.valueOf(e.getMessage())));
			} finally {
				if (c != null) c.disconnect();
			}
		}).start();
	}
}
