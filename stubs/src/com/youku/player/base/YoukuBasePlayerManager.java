// Stand-in for the Youku player's YoukuBasePlayerManager (com.youku.player.base): once onCreate has run
// and a YoukuPlayerView is initialised with it, hands a YoukuPlayer to onInitializationSuccess on the
// main looper; switches small/full screen (landscape = full); pauses and resumes the player with the
// activity; the back key leaves full screen, or stops playback and closes the page in small screen;
// onBackPressed and onDestroy stop playback.
package com.youku.player.base;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;

import com.youku.player.plugin.YoukuPlayerListener;

public abstract class YoukuBasePlayerManager {
	public boolean autoPaly = true;
	YoukuPlayerListener listener;
	private final MediaPlayerDelegate delegate = new MediaPlayerDelegate(this);
	private YoukuPlayerView view;
	private YoukuPlayer player;
	private final Activity activity;
	private boolean created, destroyed, fullScreen, keyHandled;

	public YoukuBasePlayerManager(Activity activity) {
		this.activity = activity;
	}

	public abstract void onInitializationSuccess(YoukuPlayer player);

	public abstract void onSmallscreenListener();

	public abstract void onFullscreenListener();

	public void setPadHorizontalLayout() {
	}

	/** The renderer has no controls, so there are no plugins to add. */
	public void addPlugins() {
	}

	public void onCreate() {
		created = true;
		init();
	}

	void attach(YoukuPlayerView v) {
		view = v;
		init();
	}

	private void init() {
		if (!created || view == null || player != null) return;
		player = new YoukuPlayer(this);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (!destroyed) onInitializationSuccess(player);
			}
		});
	}

	public void setPlayerListener(YoukuPlayerListener l) {
		listener = l;
	}

	public MediaPlayerDelegate getMediaPlayerDelegate() {
		return delegate;
	}

	public void setPlayerFullScreen(boolean full) {
		if (full == fullScreen) return;
		fullScreen = full;
		if (destroyed) return;
		if (view != null) view.setFullScreen(full);
		if (full) onFullscreenListener();
		else onSmallscreenListener();
	}

	public void onConfigurationChanged(Configuration c) {
		setPlayerFullScreen(c.orientation == Configuration.ORIENTATION_LANDSCAPE);
	}

	public void onBackPressed() {
		if (player != null) player.release();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		keyHandled = keyCode == KeyEvent.KEYCODE_BACK;
		if (keyHandled && fullScreen) {
			setPlayerFullScreen(false);
		} else if (keyHandled) {
			onBackPressed();
			activity.finish();
		}
		return keyHandled;
	}

	public boolean shouldCallSuperKeyDown() {
		return !keyHandled;
	}

	public boolean onSearchRequested() {
		return false;
	}

	public void onLowMemory() {
	}

	public void onStart() {
	}

	public void onResume() {
		if (player != null) player.resume();
	}

	public void onPause() {
		if (player != null) player.pause();
	}

	public void onStop() {
		if (player != null) player.pause();
	}

	public void onDestroy() {
		destroyed = true;
		if (player != null) player.release();
	}
}
