// Stand-in for ShareSDK (cn.sharesdk.framework.ShareSDK): hands out the platforms, reads the accounts
// from stubs/sharesdk.properties and keeps every share in the list `shared` for a run to read.
package cn.sharesdk.framework;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareSDK {
	/** What was shared, oldest first; each entry names its platform (getPlatform()). */
	public static final List<Platform.ShareParams> shared = new ArrayList<>();
	private static final Map<String, Platform> platforms = new HashMap<>();

	public static void initSDK(Context context) {
	}

	public static void stopSDK() {
		platforms.clear();
	}

	public static void stopSDK(Context context) {
		stopSDK();
	}

	public static Platform getPlatform(Context context, String name) {
		return getPlatform(name);
	}

	public static Platform getPlatform(String name) {
		Platform p = platforms.get(name);
		if (p == null) {
			switch (name) {
				case QQ.NAME: p = new QQ(); break;
				case QZone.NAME: p = new QZone(); break;
				case SinaWeibo.NAME: p = new SinaWeibo(); break;
				case Wechat.NAME: p = new Wechat(); break;
				case WechatMoments.NAME: p = new WechatMoments(); break;
				default: return null;
			}
			platforms.put(name, p);
		}
		return p;
	}

	/** A value of ${stubs.dir}/sharesdk.properties (default dir "stubs"), or null. */
	public static String setting(String key) {
		Properties props = new Properties();
		File file = new File(System.getProperty("stubs.dir", "stubs"), "sharesdk.properties");
		try (Reader in = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
			props.load(in);
		} catch (Exception e) {
			return null;
		}
		String v = props.getProperty(key);
		return v == null || v.trim().isEmpty() ? null : v.trim();
	}
}
