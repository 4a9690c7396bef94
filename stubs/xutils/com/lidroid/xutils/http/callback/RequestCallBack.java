// Stand-in for xUtils 2.x (not served by any registry here): callbacks of HttpUtils.send.
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

public abstract class RequestCallBack<T> {
	/** Called on the caller's thread before the request is sent. */
	public void onStart() {
	}

	/**
	 * xUtils also calls onLoading with progress and onCancelled. This stub has neither.
	 */
	public abstract void onSuccess(ResponseInfo<T> responseInfo);

	public abstract void onFailure(HttpException error, String msg);
}
