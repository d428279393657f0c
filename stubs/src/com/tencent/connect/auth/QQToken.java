// Stand-in for Tencent QQ Connect's QQToken (com.tencent.connect.auth): open id and access token of a
// QQ sign-in.
package com.tencent.connect.auth;

public class QQToken {
	private String openId, accessToken;
	private long expiresAt;

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	public void setAccessToken(String accessToken, String expiresIn) {
		this.accessToken = accessToken;
		expiresAt = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
	}

	public String getOpenId() {
		return openId;
	}

	public boolean isSessionValid() {
		return openId != null && accessToken != null && System.currentTimeMillis() < expiresAt;
	}
}
