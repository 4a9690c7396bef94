// Stand-in for xUtils 2.x (not served by any registry here).
package com.lidroid.xutils.util;

import java.io.Closeable;

public class IOUtils {
	public static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (Throwable ignored) {
			}
		}
	}
}
