// Stand-in for ShareSDK's Platform (cn.sharesdk.framework): sign-in (showUser) with the account named
// in stubs/sharesdk.properties, and share, which completes and is kept in ShareSDK.shared. Results
// reach the listener on the main thread.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public abstract class Platform {
	public static final int SHARE_WEBPAGE = 4;
	public static final int ACTION_SHOW_USER = 1;
	public static final int ACTION_SHARE = 2;

	private final String name;
	private final String account;
	private final String[] fields;
	private final PlatformDb db = new PlatformDb();
	private PlatformActionListener listener;

	/**
	 * @param account prefix of the account keys in the settings file (account.id, .nickname, .icon)
	 * @param fields  keys of the user map for id, nickname and icon; a null key is left out
	 */
	protected Platform(String name, String account, String... fields) {
		this.name = name;
		this.account = account;
		this.fields = fields;
	}

	public PlatformDb getDb() {
		return db;
	}

	public void removeAccount() {
		db.userId = null;
	}

	public void setPlatformActionListener(PlatformActionListener l) {
		listener = l;
	}

	public void showUser(String user) {
		final String id = ShareSDK.setting(account + ".id");
		if (id == null) {
			post(new Runnable() {
				public void run() {
					if (listener != null) listener.onCancel(Platform.this, ACTION_SHOW_USER);
				}
			});
			return;
		}
		db.userId = id;
		String[] values = {id, ShareSDK.setting(account + ".nickname"), ShareSDK.setting(account + ".icon")};
		final HashMap<String, Object> res = new HashMap<>();
		for (int i = 0; i < fields.length; i++) {
			if (fields[i] != null) res.put(fields[i], values[i] == null ? "" : values[i]);
		}
		post(new Runnable() {
			public void run() {
				if (listener != null) listener.onComplete(Platform.this, ACTION_SHOW_USER, res);
			}
		});
	}

	public void share(ShareParams sp) {
		sp.platform = name;
		ShareSDK.shared.add(sp);
		post(new Runnable() {
			public void run() {
				if (listener != null) listener.onComplete(Platform.this, ACTION_SHARE, new HashMap<String, Object>());
			}
		});
	}

	private static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}

	public static class ShareParams {
		String platform;
		private String title, titleUrl, text, url;

		public void setTitle(String s) { title = s; }
		public void setTitleUrl(String s) { titleUrl = s; }
		public void setText(String s) { text = s; }
		public void setImageUrl(String s) { }
		public void setSite(String s) { }
		public void setSiteUrl(String s) { }
		public void setUrl(String s) { url = s; }
		public void setShareType(int t) { }

		public String getPlatform() { return platform; }
		public String getTitle() { return title; }
		public String getTitleUrl() { return titleUrl; }
		public String getText() { return text; }
		public String getUrl() { return url; }
	}
}
