// Stand-in for xUtils 2.x (not served by any registry here): shows an image from a URL or a file on a view.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.util.IOUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class BitmapUtils {
	private final Context context;

	public BitmapUtils(Context context) {
		this.context = context.getApplicationContext();
	}

	/** Loads and decodes off the main thread, then sets it on the main thread; failures are ignored. */
	public void display(final View view, final String uri) {
		if (view == null || uri == null) return;
		final Handler main = new Handler(Looper.getMainLooper());
		// Each call starts its own thread and downloads or decodes the image again, with no memory
		// or disk cache. The xUtils BitmapUtils caches loaded bitmaps and runs its loads on a
		// thread pool.
		new Thread(() -> {
			Bitmap bmp = null;
			try {
				if (uri.startsWith("http://") || uri.startsWith("https://")) {
					HttpURLConnection c = (HttpURLConnection) new URL(uri).openConnection();
					c.setConnectTimeout(10000);
					c.setReadTimeout(10000);
					InputStream in = c.getInputStream();
					bmp = BitmapFactory.decodeStream(in);
					IOUtils.closeQuietly(in);
					c.disconnect();
				} else {
					bmp = BitmapFactory.decodeFile(uri);
				}
			} catch (Exception ignored) {
			}
			if (bmp == null) return;
			final Bitmap b = bmp;
			main.post(() -> {
				if (view instanceof ImageView) ((ImageView) view).setImageBitmap(b);
				else view.setBackground(new BitmapDrawable(context.getResources(), b));
			});
		}).start();
	}
}
