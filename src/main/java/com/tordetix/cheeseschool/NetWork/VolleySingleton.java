/*
 * Holds one Volley request queue for the current application context, created on first use.
 * getInstance swaps in a new holder when a different application context arrives.
 */
package com.tordetix.cheeseschool.NetWork;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.tordetix.cheeseschool.Application.CheeseApplication;

/**
 * 进程内唯一的请求队列，用应用的 context 建立；context 为 null 时使用 CheeseApplication 的 context。
 */
public class VolleySingleton {
	private static VolleySingleton instance;
	private final Context appContext;
	private RequestQueue requestQueue;

	private VolleySingleton(Context appContext) {
		this.appContext = appContext;
	}

	public static synchronized VolleySingleton getInstance(Context context) {
		Context app = context != null ? context.getApplicationContext() : null;
		if (app == null) {
			app = CheeseApplication.getContext();
		}
		if (instance == null || (app != null && app != instance.appContext)) {
			if (instance != null && instance.requestQueue != null) {
				// The old queue is stopped so its worker threads end; requests still waiting on it
				// are not moved to the new queue.
				instance.requestQueue.stop();
			}
			instance = new VolleySingleton(app);
		}
		return instance;
	}

	public synchronized RequestQueue getRequestQueue() {
		if (requestQueue == null) {
			// Created lazily, so a holder that is never asked for its queue starts no threads.
			requestQueue = Volley.newRequestQueue(appContext);
		}
		return requestQueue;
	}
}
