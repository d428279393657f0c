// Stand-in for the Youku player's YoukuPlayerListener (com.youku.player.plugin): playback events, all
// empty here for the app to override.
package com.youku.player.plugin;

public class YoukuPlayerListener {
	public void onStartBuffering() {
	}

	public void onEndBuffering() {
	}

	public void onVideoStart() {
	}

	public void onCompletion() {
	}
}
