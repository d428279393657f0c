// Stand-in for ShareSDK's WechatHelper (cn.sharesdk.wechat.utils): only its ShareParams, used for
// shares to WeChat friends.
package cn.sharesdk.wechat.utils;

import cn.sharesdk.framework.Platform;

public class WechatHelper {
	public static class ShareParams extends Platform.ShareParams {
	}
}
