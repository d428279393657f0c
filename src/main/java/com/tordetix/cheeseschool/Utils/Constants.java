/*
 * Shared helpers: the name of and access to the app's preferences file, two image-loader option
 * sets with the same placeholders, and a mainland mobile-number check.
 */
package com.tordetix.cheeseschool.Utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.tordetix.cheeseschool.Application.CheeseApplication;

public class Constants {
	/**
	 * Changing this name makes the app read a different, empty file, so the stored token, user and
	 * client id would no longer be found.
	 */
	public static final String SP_NAME = "cheeseschool";

	/** 列表缩略图 */
	public static DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(new ColorDrawable(0xFFEEEEEE))
			.showImageForEmptyUri(new ColorDrawable(0xFFEEEEEE))
			.showImageOnFail(new ColorDrawable(0xFFDDDDDD))
			.cacheInMemory(true).cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565).build();

	/** 圆形头像 */
	public static DisplayImageOptions options_rounded = new DisplayImageOptions.Builder()
			.showImageOnLoading(new ColorDrawable(0xFFEEEEEE))
			.showImageForEmptyUri(new ColorDrawable(0xFFEEEEEE))
			.showImageOnFail(new ColorDrawable(0xFFDDDDDD))
			.cacheInMemory(true).cacheOnDisk(true)
			.displayer(new CircleBitmapDisplayer()).build();

	/**
	 * 应用唯一的配置文件；context 为 null 时使用应用的 context。
	 */
	public static SharedPreferences getSharedPreferences(Context context) {
		if (context == null) {
			context = CheeseApplication.getContext();
		}
		// The name is always resolved through the application context, so every caller gets the
		// same file whichever context it passes; MODE_PRIVATE keeps the file to this app.
		return context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * 大陆 11 位手机号：1 开头，第二位 3-9。
	 */
	public static boolean matchMobile(String mobile) {
		// matches needs the whole string to fit. A number starting 13 followed by nine more digits
		// passes; one starting 12 fails on its second digit, and a twelfth digit also fails.
		return mobile != null && mobile.matches("1[3-9]\\d{9}");
	}
}
