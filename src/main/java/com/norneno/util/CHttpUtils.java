/*
 * Wraps the xUtils HttpUtils client so a subclass only implements RequestCallBackOk and receives a
 * success flag plus the parsed JSON reply. Callers construct it with a Context, set the option
 * flags, then call execute; the flags are fields read later in the async callbacks. execute checks
 * connectivity, sends the request with an extra header, shows an optional loading dialog, and
 * turns the body's "code" field into success, a forced logout on 401, or a server message.
 * SettingCookie copies sid and rememberMe values from response headers into the shared UserInfo
 * and saves it.
 */
package com.norneno.util;

import android.content.Context;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.norneno.dialog.FlippingLoadingDialog;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.ParseException;
import org.apache.http.message.BufferedHeader;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class CHttpUtils {

	Context context;
	public UserInfo userInfo;
	/**
	 * rememberMe is not saved by default while sid is; only SettingCookie reads these two flags.
	 */
	Boolean isGetRememberMe = false;
	Boolean isGetSid = true;
	Boolean isCookie = true;
	Boolean isTip = false;
	Boolean isShow = false;
	FlippingLoadingDialog LoadingDialog;
	String loadingTip = "";
	
	public CHttpUtils(Context co){
		this.context = co;
		// UserInfo is loaded once here; the 401 branch and SettingCookie change this same object
		// and persist it through update().
		this.userInfo = UserInfo.getUserInfo(this.context);
	}
	
	/*
	 * 是否从响应头中保存rememberMe
	 */
	public void isUpdataRememberMe(Boolean val){
		isGetRememberMe = val;
	}
	
	/**
	 * 是否从响应头中保存sid
	 * @param val
	 */
	public void isUpdataSid(Boolean val){
		isGetSid = val;
	}
	
	public void isCookie(Boolean val){
		isCookie = val;
	}
	
	/**
	 * 无网络时是否弹出提示
	 * @param val
	 */
	public void isTip(Boolean val){
		isTip = val;
	}

	/**
	 * 请求时是否显示加载框及其提示文字
	 * @param val
	 * @param tip
	 */
	public void setShowLoading(Boolean val, String tip) {
		isShow = val;
		loadingTip = tip;
	}

	/**
	 * 抽象方法，结果回调函数
	 * @param isok,判断结果是否返回正确
	 * @param jsonObj,服务器端返回数据
	 */
	public abstract void RequestCallBackOk(Boolean isok, JSONObject jsonObj);

	/**
	 * 网络请求函数
	 * @param method，请求方法
	 * @param url，请求URL
	 * @param params，网络请求参数信息
	 */
	public void execute(HttpRequest.HttpMethod method, String url, final RequestParams params) {

		// With no connection the callback runs at once with (false, null) and no request is sent.
		if (!NetUtils.isConnected(context)) {
			RequestCallBackOk(false, null);
			if (isTip) {
				Common.tip(context, "检测不到网络，请检查网络设置", 0);
			}
		} else {
			HttpUtils http = new HttpUtils();
			// Every request carries the header "Requested-With: Terminal".
			params.addHeader("Requested-With", "Terminal");
			http.send(method,url,params, new RequestCallBack<String>() {
				@Override
				public void onStart() {
					if (isShow) {
						// The dialog exists only when isShow was set, which is why the later dismiss
						// calls check for null.
						LoadingDialog = new FlippingLoadingDialog(context,loadingTip);
						LoadingDialog.show();	
					}
					super.onStart();
				}

				@Override
				public void onFailure(HttpException arg0, String arg1) {
					RequestCallBackOk(false, null);
					if (LoadingDialog != null) {
						LoadingDialog.dismiss();
					}
					Common.tip(context, "检测不到网络，请检查网络设置", 0);
					
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					if (LoadingDialog != null) {
						LoadingDialog.dismiss();
					}
					String retString = responseInfo.result;
					try {
						JSONObject retObj = new JSONObject(retString);
						// getInt throws JSONException when "code" is missing or not numeric, which
						// the catch below turns into (false, null).
						int ret = retObj.getInt("code");
						// ErrorCode.OK is the Integer 100 and unboxes here, so a reply with code
						// 100 goes to success.
						if (ErrorCode.OK == ret) { // 成功
							RequestCallBackOk(true, retObj);
						} else {
							// A 401 clears cookie, rememberMe, sid and the login flag, saves them
							// and shows the server message; RequestCallBackOk is not called on
							// this path.
							if(ret==401){
								userInfo.Cookie = "";
								userInfo.rememberMe = "";
								userInfo.sid = "";
								userInfo.isLogin = false;
								userInfo.update();
								Common.tip(context, retObj.getString("msg"), 0);
							}else{
								// If "msg" is absent, getString throws before the next line, so
								// the callback gets (false, null) from the catch instead of
								// (false, retObj).
								Common.tip(context, retObj.getString("msg"), 0);
								RequestCallBackOk(false, retObj);
							}
						}
					} catch (JSONException e) {
						RequestCallBackOk(false, null);
						Common.tip(context, "返回参数异常", 0);
					}
				}
			});

		}
	}
	
	/**
	 * 根据配置信息保存服务端返回的cookie信息
	 * @param header
	 */
	public void SettingCookie(Header[] header){
		try {
			if(isGetRememberMe){
				// Headers are read by position: rememberMe from index 3 and sid from index 1, so
				// the array must be long enough; only ParseException is caught here.
				BufferedHeader b3 = (BufferedHeader)header[3];
				HeaderElement[] elements = b3.getElements();
				for (HeaderElement headerElement : elements) {
					if(headerElement.getName().equals("rememberMe")){
						// Only the part before the first ";" is kept, with a prefix; e.g. value
						// "abc;Path=/" is stored as "rememberMe=abc".
						userInfo.rememberMe = "rememberMe="+headerElement.getValue().split(";")[0];
						break;
					}
				}
			}
			if(isGetSid){
				BufferedHeader b1 = (BufferedHeader)header[1];
				HeaderElement[] elements = b1.getElements();
				for (HeaderElement headerElement : elements) {
					if(headerElement.getName().equals("sid")){
						userInfo.sid="sid="+headerElement.getValue().split(";")[0];
						break;
					}
				}
			}
			// Saves UserInfo even when neither flag was set and nothing changed.
			userInfo.update();
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}
	
}
