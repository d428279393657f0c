/*
 * The Builder inflates the dialog layout, fills in the message, shows the icon when one is set,
 * and makes a tap anywhere on the content close the dialog. show() then schedules its own
 * dismissal.
 */
package com.tordetix.cheeseschool.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordetix.cheeseschool.R;

/**
 * 提示框：一条消息，可带一个图标。点击、返回键或 1 秒后自动关闭。
 */
public class CheeseDialog extends Dialog {
	/**
	 * In milliseconds.
	 */
	private static final long AUTO_DISMISS = 1000;

	public CheeseDialog(Context context) {
		super(context, R.style.Theme_Transparent);
	}

	@Override
	public void show() {
		super.show();
		// new Handler() binds to the calling thread's looper, so show() must run on a thread that
		// has one, such as the main thread.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// Skips the call when a tap, the back key or an outside touch already closed the
				// dialog.
				if (isShowing()) {
					dismiss();
				}
			}
		}, AUTO_DISMISS);
	}

	public static class Builder {
		private Context context;
		private String message;
		/**
		 * 0 means no icon.
		 */
		private int tipResource;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		/** 消息上方的图标，如收藏的星 */
		public Builder setTipResource(int tipResource) {
			this.tipResource = tipResource;
			return this;
		}

		public CheeseDialog create() {
			final CheeseDialog dialog = new CheeseDialog(context);
			View view = LayoutInflater.from(context).inflate(R.layout.dialog_cheese, null);
			((TextView) view.findViewById(R.id.cheese_dialog_message)).setText(message);
			// With 0, the icon view is left as the layout defines it.
			if (tipResource != 0) {
				ImageView tip = (ImageView) view.findViewById(R.id.cheese_dialog_tip);
				tip.setImageResource(tipResource);
				tip.setVisibility(View.VISIBLE);
			}
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.setContentView(view);
			// A touch outside the content closes the dialog too.
			dialog.setCanceledOnTouchOutside(true);
			return dialog;
		}
	}
}
