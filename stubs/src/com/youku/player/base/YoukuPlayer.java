// Stand-in for the Youku player's YoukuPlayer (com.youku.player.base): a renderer that shows nothing.
// playVideo reports, on the main looper 200 ms apart, start of buffering, end of buffering with the
// video's start, then completion, through the manager's YoukuPlayerListener.
package com.youku.player.base;

import android.os.Handler;
import android.os.Looper;

import com.youku.player.plugin.YoukuPlayerListener;

import java.util.ArrayList;
import java.util.List;

public class YoukuPlayer {
	static final long STEP_MS = 200;
	/** Every video id played, oldest first. */
	public static final List<String> played = new ArrayList<>();
	private final YoukuBasePlayerManager manager;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private int step;
	private boolean paused;
	private final Runnable next = new Runnable() {
		public void run() {
			step++;
			YoukuPlayerListener l = manager.listener;
			if (l != null) {
				if (step == 1) l.onStartBuffering();
				if (step == 2) {
					l.onEndBuffering();
					l.onVideoStart();
				}
				if (step == 3) l.onCompletion();
			}
			if (step < 3) handler.postDelayed(this, STEP_MS);
			else step = 0;
		}
	};

	YoukuPlayer(YoukuBasePlayerManager manager) {
		this.manager = manager;
	}

	public void playVideo(String vid) {
		played.add(vid);
		handler.removeCallbacks(next);
		step = 0;
		paused = false;
		handler.postDelayed(next, STEP_MS);
	}

	void pause() {
		handler.removeCallbacks(next);
		paused = true;
	}

	void resume() {
		if (paused && step > 0) handler.postDelayed(next, STEP_MS);
		paused = false;
	}

	void release() {
		handler.removeCallbacks(next);
		step = 0;
	}
}
