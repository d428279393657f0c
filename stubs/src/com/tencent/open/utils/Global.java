// Stand-in for Tencent's Global (com.tencent.open.utils): holds the application context; the app's
// Application sets it with setContext.
package com.tencent.open.utils;

import android.content.Context;

public class Global {
	private static Context context;

	public static void setContext(Context c) {
		context = c;
	}

	public static Context getContext() {
		return context;
	}
}
