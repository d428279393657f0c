// Stand-in for ShareSDK's Sina Weibo platform (cn.sharesdk.sina.weibo.SinaWeibo): account keys
// SinaWeibo.* in stubs/sharesdk.properties; the user map has "id", "name" and "avatar_large".
package cn.sharesdk.sina.weibo;

import cn.sharesdk.framework.Platform;

public class SinaWeibo extends Platform {
	public static final String NAME = "SinaWeibo";

	public SinaWeibo() {
		super(NAME, "SinaWeibo", "id", "name", "avatar_large");
	}

	public static class ShareParams extends Platform.ShareParams {
	}
}
