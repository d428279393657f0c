// Stand-in for the Youku player's YoukuPlayerView (com.youku.player.base): an empty 16:9 area (when
// its height is not fixed) that takes the small- or full-screen layout params of the player.
package com.youku.player.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class YoukuPlayerView extends FrameLayout {
	private LinearLayout.LayoutParams small, full;

	public YoukuPlayerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setSmallScreenLayoutParams(LinearLayout.LayoutParams lp) {
		small = lp;
	}

	public void setFullScreenLayoutParams(LinearLayout.LayoutParams lp) {
		full = lp;
	}

	public void initialize(YoukuBasePlayerManager manager) {
		manager.attach(this);
	}

	void setFullScreen(boolean fullScreen) {
		LinearLayout.LayoutParams lp = fullScreen ? full : small;
		if (lp != null) setLayoutParams(lp);
	}

	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		if (MeasureSpec.getMode(heightSpec) != MeasureSpec.EXACTLY) {
			int h = MeasureSpec.getSize(widthSpec) * 9 / 16;
			if (MeasureSpec.getMode(heightSpec) == MeasureSpec.AT_MOST) h = Math.min(h, MeasureSpec.getSize(heightSpec));
			heightSpec = MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthSpec, heightSpec);
	}
}
