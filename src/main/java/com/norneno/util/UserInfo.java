/*
 * Keeps the signed-in user's id, role, login flag and cookie parts in memory and mirrors them to
 * the private user_info preferences. The constructor loads the stored values. Assigning a field
 * changes only memory until update writes everything back, and getUserInfo hands out one shared
 * instance.
 */
package com.norneno.util;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户身份、信息保持
 */
public class UserInfo {

	public final static String USERID = "userId";
 	/**
 	 * The singleton keeps the context passed by its first caller for the life of the process.
 	 */
 	private static UserInfo userInfo = null;
	Context ctx;
	private SharedPreferences userSp; // shp管理

    public String userId = "";// 用户id

	public Boolean isLogin = false;

	public String Cookie = "";
	public String rememberMe = "";
	public String sid = "";

    public int role = 0; // 角色

	public UserInfo(Context ctx) {
		this.ctx = ctx;
		userSp = ctx.getSharedPreferences("user_info",Context.MODE_PRIVATE);
		initUserInfo();
	}

	private void initUserInfo() {
        userId = userSp.getString(USERID, userId);
        role = userSp.getInt("role", role);
        rememberMe = userSp.getString("Set-Cookie", rememberMe);
        sid = userSp.getString("sid", sid);
        // Cookie is derived and never stored: it is rememberMe alone when Common.empty reports sid
        // empty, otherwise rememberMe;sid.
        if(Common.empty(sid))
			Cookie = rememberMe;
		else
			Cookie = rememberMe + ";" + sid;
        isLogin = userSp.getBoolean("isLogin", isLogin);
    }

    public void update() {
        SharedPreferences.Editor userEdit = userSp.edit();
        userEdit.putString(USERID, userId);
        userEdit.putString("Set-Cookie", rememberMe);
        userEdit.putString("sid", sid);
        userEdit.putBoolean("isLogin", isLogin);
        userEdit.putInt("role", role);
        if(Common.empty(sid))
			Cookie = rememberMe;
		else
			Cookie = rememberMe + ";" + sid;
        userEdit.commit();
    }

    /**
     * This changes only memory; call update afterwards to persist the values.
     */
    public void Json2DBUser(JSONObject json) throws JSONException {
    	userId = json.getString("userId");
    	role = json.getInt("role");
    }

    /**
     * 获取单例
     */
    public static synchronized UserInfo getUserInfo(Context ctx) {
        if (UserInfo.userInfo == null) {
        	UserInfo.userInfo = new UserInfo(ctx);
        }
        return UserInfo.userInfo;
    }
}
