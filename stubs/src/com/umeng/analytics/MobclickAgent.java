// Stand-in for the Umeng analytics SDK (com.umeng.analytics.MobclickAgent): records page starts and
// ends in memory and sends nothing.
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class MobclickAgent {
	/** One entry a call, e.g. "start LoginActivity" and "end LoginActivity". */
	public static final List<String> pages = new ArrayList<>();

	public static void onResume(Context context) {
		pages.add("start " + context.getClass().getSimpleName());
	}

	public static void onPause(Context context) {
		pages.add("end " + context.getClass().getSimpleName());
	}
}
