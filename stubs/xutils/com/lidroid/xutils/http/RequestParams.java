// Stand-in for xUtils 2.x (not served by any registry here): form body parameters and headers of a request.
package com.lidroid.xutils.http;

import java.util.ArrayList;
import java.util.List;

public class RequestParams {
	public final List<String[]> headers = new ArrayList<String[]>();
	public final List<String[]> bodyParams = new ArrayList<String[]>();

	public void addBodyParameter(String name, String value) {
		bodyParams.add(new String[] { name, value == null ? "" : value });
	}

	public void addHeader(String name, String value) {
		headers.add(new String[] { name, value });
	}
}
