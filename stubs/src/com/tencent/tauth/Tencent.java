// Stand-in for Tencent QQ Connect's Tencent (com.tencent.tauth): holds the QQ token and turns the
// sign-in screen's result (a JSON string in the extra "response") into IUiListener calls.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Intent;

import com.tencent.connect.auth.QQToken;

import org.json.JSONObject;

public class Tencent {
	private final QQToken token = new QQToken();

	public void setOpenId(String openId) {
		token.setOpenId(openId);
	}

	public void setAccessToken(String accessToken, String expiresIn) {
		token.setAccessToken(accessToken, expiresIn);
	}

	public QQToken getQQToken() {
		return token;
	}

	public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
		if (listener == null) return false;
		String response = data == null ? null : data.getStringExtra("response");
		if (resultCode != Activity.RESULT_OK || response == null) {
			listener.onCancel();
			return true;
		}
		try {
			listener.onComplete(new JSONObject(response));
		} catch (Exception e) {
			listener.onError(new UiError());
		}
		return true;
	}
}
