// Stand-in for ShareSDK's WeChat Moments platform (cn.sharesdk.wechat.moments.WechatMoments): uses
// the WeChat account (keys Wechat.* in stubs/sharesdk.properties).
package cn.sharesdk.wechat.moments;

import cn.sharesdk.framework.Platform;

public class WechatMoments extends Platform {
	public static final String NAME = "WechatMoments";

	public WechatMoments() {
		super(NAME, "Wechat", "openid", "nickname", "headimgurl");
	}

	public static class ShareParams extends Platform.ShareParams {
	}
}
