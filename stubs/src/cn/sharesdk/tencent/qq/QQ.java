// Stand-in for ShareSDK's QQ platform (cn.sharesdk.tencent.qq.QQ): account keys QQ.* in
// stubs/sharesdk.properties; the user map has "nickname" and "figureurl_qq_2".
package cn.sharesdk.tencent.qq;

import cn.sharesdk.framework.Platform;

public class QQ extends Platform {
	public static final String NAME = "QQ";

	public QQ() {
		super(NAME, "QQ", null, "nickname", "figureurl_qq_2");
	}

	public static class ShareParams extends Platform.ShareParams {
	}
}
