// Stand-in for the Youku base library's Profile (com.baseproject.utils): only the global context,
// which the app's Application sets.
package com.baseproject.utils;

import android.content.Context;

public class Profile {
	public static Context mContext;
}
