// Stand-in for ShareSDK's QZone platform (cn.sharesdk.tencent.qzone.QZone): signs in with the QQ
// account (keys QQ.* in stubs/sharesdk.properties); the user map has "nickname" and "figureurl_qq_2".
package cn.sharesdk.tencent.qzone;

import cn.sharesdk.framework.Platform;

public class QZone extends Platform {
	public static final String NAME = "QZone";

	public QZone() {
		super(NAME, "QQ", null, "nickname", "figureurl_qq_2");
	}

	public static class ShareParams extends Platform.ShareParams {
	}
}
