// Stand-in for xUtils 2.x (not served by any registry here): holds the request methods.
package com.lidroid.xutils.http.client;

public class HttpRequest {
	public enum HttpMethod {
		/**
		 * xUtils also defines GET, PUT, DELETE and other methods. Only POST exists here.
		 */
		POST
	}
}
