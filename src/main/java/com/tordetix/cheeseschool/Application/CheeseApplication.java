/*
 * Sets up process-wide state when the app starts. The application context is stored in a static
 * field and handed to Profile and the Tencent Global helper, and the image loader is initialised
 * with the default display options from Constants. The static fields let code without a Context,
 * and the cached user info, be reached from anywhere in the process.
 */
package com.tordetix.cheeseschool.Application;

import android.app.Application;
import android.content.Context;

import com.baseproject.utils.Profile;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.tencent.open.utils.Global;
import com.tordetix.cheeseschool.Utils.Constants;

import org.json.JSONObject;

public class CheeseApplication extends Application {
	/** 最近一次用户信息回复（含 babys），从不为 null */
	public static JSONObject useinfo = new JSONObject();
	/** 是否由注册流程进入 */
	public static boolean isSign;
	private static Context mContext;

	@Override
	public void onCreate() {
		super.onCreate();
		// getContext() returns null until this line has run in onCreate.
		mContext = getApplicationContext();
		Profile.mContext = mContext;
		Global.setContext(mContext);
		// 同一进程中再次创建应用时（如测试），换用新的 context
		if (ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().destroy();
		}
		// Runs after any earlier instance was destroyed above, so the loader is always bound to
		// this process's current context.
		ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(mContext)
				.defaultDisplayImageOptions(Constants.options).build());
	}

	/** 应用的 context，供没有 Context 的地方使用（如 NetworkMethods） */
	public static Context getContext() {
		return mContext;
	}
}
