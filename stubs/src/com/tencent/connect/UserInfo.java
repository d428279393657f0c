// Stand-in for Tencent QQ Connect's UserInfo (com.tencent.connect): answers the signed-in QQ user's
// profile (ret, openid, nickname, gender) on the main thread; the nickname is the QQ account's in
// stubs/sharesdk.properties.
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

import cn.sharesdk.framework.ShareSDK;

public class UserInfo {
	private final QQToken token;

	public UserInfo(Context context, QQToken token) {
		this.token = token;
	}

	public void getUserInfo(final IUiListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (token == null || !token.isSessionValid()) {
					listener.onError(new UiError());
					return;
				}
				try {
					String nick = ShareSDK.setting("QQ.nickname");
					listener.onComplete(new JSONObject().put("ret", 0).put("openid", token.getOpenId())
							.put("nickname", nick == null ? "" : nick).put("gender", ""));
				} catch (Exception e) {
					listener.onError(new UiError());
				}
			}
		});
	}
}
