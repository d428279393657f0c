/*
 * Keeps the login token, push client id and current User in the app's one preferences file, so
 * they survive restarts. getInstance binds the singleton to an application context, and getUser
 * hands out a single cached User. Token and client id are read and written straight through with
 * commit. The user is parsed once and written back with apply. Until some non-null context has
 * reached getInstance, the preferences are unset, so callers must get an instance with a context
 * first.
 */
package com.tordetix.cheeseschool.Models.User;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.tordetix.cheeseschool.Application.CheeseApplication;
import com.tordetix.cheeseschool.Utils.Constants;

/**
 * 当前用户、token 与推送 clientId，保存在 SharedPreferences 中（用户为 Gson JSON），重启后仍在。
 * getUser() 始终返回同一个缓存的 User（未登录时为空 User），调用方可直接修改它。
 */
public class UserManager {
	/**
	 * Volatile, so the double-checked creation below never hands another thread a half-built
	 * instance.
	 */
	private volatile static UserManager instance = null;
	private static final String kToken = "kToken";
	private static final String kUser = "kUser";
	private static final String kClientId = "kClientId";
	private Context appContext;
	private SharedPreferences sharedPreferences;
	private User user;

	/**
	 * context 可以为 null，此时使用应用的 context。
	 */
	public static UserManager getInstance(Context mContext) {
		if (instance == null) {
			synchronized (UserManager.class) {
				if (instance == null) {
					instance = new UserManager();
				}
			}
		}
		Context app = mContext != null ? mContext.getApplicationContext() : null;
		if (app == null) {
			app = CheeseApplication.getContext();
		}
		synchronized (UserManager.class) {
			// Rebinding to a different application context drops the cached user, so the next
			// getUser rereads it from the new preferences. Edits made on the old object after its
			// last save are lost.
			if (app != null && app != instance.appContext) {
				instance.appContext = app;
				instance.sharedPreferences = Constants.getSharedPreferences(app);
				instance.user = null;
			}
		}
		return instance;
	}

	public String getToken() {
		return sharedPreferences.getString(kToken, "");
	}

	public void setToken(String token) {
		sharedPreferences.edit().putString(kToken, token == null ? "" : token).commit();
	}

	public String getClientId() {
		return sharedPreferences.getString(kClientId, "");
	}

	public void setClientId(String clientId) {
		sharedPreferences.edit().putString(kClientId, clientId == null ? "" : clientId).commit();
	}

	/**
	 * 首次调用时从配置中读出用户；之后返回同一实例，并把调用方对它的修改（如 setHospitalId）写回配置。
	 */
	public synchronized User getUser() {
		if (user == null) {
			String userStr = sharedPreferences.getString(kUser, "");
			try {
				user = userStr.length() > 0 ? new Gson().fromJson(userStr, User.class) : null;
			} catch (Exception e) {
				user = null;
			}
			if (user == null) {
				user = new User();
			}
		} else {
			saveUser();
		}
		return user;
	}

	public synchronized void setUser(User user) {
		this.user = user == null ? new User() : user;
		saveUser();
	}

	private void saveUser() {
		sharedPreferences.edit().putString(kUser, new Gson().toJson(user)).apply();
	}
}
