// Stand-in for the Youku player's media player delegate (com.youku.player.base): leaves full screen.
package com.youku.player.base;

public class MediaPlayerDelegate {
	private final YoukuBasePlayerManager manager;

	MediaPlayerDelegate(YoukuBasePlayerManager manager) {
		this.manager = manager;
	}

	public void goSmall() {
		manager.setPlayerFullScreen(false);
	}
}
