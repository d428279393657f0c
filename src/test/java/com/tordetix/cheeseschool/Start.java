/*
 * Builds FirstOpenActivity under Robolectric with native graphics and idles the main looper so
 * that posted work runs. It then prints the activity's simple name and the texts of the visible
 * view tree, depth first. Finally it renders the decor view into a bitmap and writes that bitmap
 * as a PNG.
 */
package com.tordetix.cheeseschool;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tordetix.cheeseschool.Activity.FirstOpenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/** The start command (README): launches the launcher screen, prints its texts and saves target/start.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	@Test
	public void start() throws Exception {
		Activity activity = Robolectric.buildActivity(FirstOpenActivity.class).setup().get();
		// Runs the tasks that come due within five seconds of looper time, so delayed UI work
		// shows in the output.
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		View root = activity.getWindow().getDecorView();
		System.out.println("== " + activity.getClass().getSimpleName());
		print(root);
		// The size comes from the laid-out decor view, and a zero width or height makes
		// createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("saved target/start.png");
	}

	private static void print(View view) {
		// A view that is not visible hides its whole subtree, so none of its children are printed.
		if (view.getVisibility() != View.VISIBLE) return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println(((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
	}
}
