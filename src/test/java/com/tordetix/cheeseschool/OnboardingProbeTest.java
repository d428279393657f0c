package com.tordetix.cheeseschool;

import android.os.Looper;
import android.view.animation.Animation;
import com.tordetix.cheeseschool.Activity.FirstOpenActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import java.time.Duration;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OnboardingProbeTest {
	@Test
	public void probe() throws Exception {
		org.robolectric.shadows.ShadowChoreographer.setPaused(true);
		FirstOpenActivity a = Robolectric.buildActivity(FirstOpenActivity.class).setup().get();
		Animation an = a.findViewById(R.id.my_layout).getAnimation();
		int t = 0;
		while (an != null && !an.hasEnded() && t < 10000) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10)); t += 10; }
		System.out.println("PROBE ended after " + t + " anim=" + an + " frameDelay=" + org.robolectric.shadows.ShadowChoreographer.getFrameDelay());
	}
}
