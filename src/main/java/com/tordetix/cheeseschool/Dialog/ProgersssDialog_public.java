/*
 * General-purpose loading dialog with the same layout, animation and behaviour as the login
 * dialog, but its context can be any Context. It shows itself on construction.
 * closeWhenAnimationEnds registers a listener that cancels the dialog once the animation ends,
 * with no follow-up step. setMsg replaces the caption either with a string or with a string
 * resource id.
 */
package com.tordetix.cheeseschool.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordetix.cheeseschool.R;

/**
 * 公用加载框
 */
public class ProgersssDialog_public extends Dialog {
	private ImageView img;
	private TextView txt;
	private Context context;
	private View mView;
	/**
	 * Starts true, is set true on each repeat and false when the animation ends.
	 */
	public boolean isAnimation = true;

	private Animation mAnimation;

	public ProgersssDialog_public(Context context) {
		super(context, R.style.progress_dialog);
		this.context = context;
		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mView = mInflater.inflate(R.layout.progress_dialog, null);
		img = (ImageView) mView.findViewById(R.id.progress_dialog_img);
		txt = (TextView) mView.findViewById(R.id.progress_dialog_txt);
		mAnimation = AnimationUtils.loadAnimation(context,
				R.anim.loading_dialog_progressbar);
		img.setAnimation(mAnimation);
		setContentView(mView);
		// show() runs here, so creating the dialog also displays it.
		show();
	}

	/**
	 * Only registers the listener; the dialog stays open until the animation's end callback fires.
	 */
	public void closeWhenAnimationEnds() {
		mAnimation.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
			}

			public void onAnimationRepeat(Animation animation) {
				isAnimation = true;
			}

			public void onAnimationEnd(Animation animation) {
				Log.i("njknbvj", "111111");
				isAnimation = false;
				cancel();
			}
		});
	}

	public void setMsg(String string) {
		this.txt.setText(string);
	}

	public void setMsg(int strID) {
		this.txt.setText(strID);
	}
}
