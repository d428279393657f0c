// Stand-in for ShareSDK's WeChat friends platform (cn.sharesdk.wechat.friends.Wechat): account keys
// Wechat.* in stubs/sharesdk.properties; the user map has "openid", "nickname" and "headimgurl".
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;

public class Wechat extends Platform {
	public static final String NAME = "Wechat";

	public Wechat() {
		super(NAME, "Wechat", "openid", "nickname", "headimgurl");
	}
}
