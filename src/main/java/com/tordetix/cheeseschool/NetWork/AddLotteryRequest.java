/*
 * Posts one lottery chance to the server as a form holding the token and a type code. On a
 * successful reply it updates LotteryManager's stored total and marks it changed. Both public
 * methods share addLottery, which puts the request on the shared Volley queue and returns nothing
 * to the caller.
 */
package com.tordetix.cheeseschool.NetWork;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.tordetix.cheeseschool.Models.Lottery.LotteryManager;
import com.tordetix.cheeseschool.Utils.Mylog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 提交抽奖机会（每日首次登录、完善资料）。调用方发出后即关闭页面，所以只用 application context，结果只记入 LotteryManager。
 */
public class AddLotteryRequest {
	/**
	 * Sent as the form's type parameter in decimal text: 1 for the daily login, 2 for a finished
	 * profile.
	 */
	public static final int TYPE_LOGIN = 1;
	public static final int TYPE_INFO_FINISH = 2;

	private Context mContext;

	public AddLotteryRequest(Context context) {
		mContext = context.getApplicationContext();
	}

	public void addLoginLottery(String token) {
		addLottery(token, TYPE_LOGIN);
	}

	public void addInfoFinishLottery(String token) {
		addLottery(token, TYPE_INFO_FINISH);
	}

	private void addLottery(final String token, final int type) {
		CStringRequest request = new CStringRequest(mContext, Request.Method.POST, NetworkUrl.AddLottery,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String s) {
						Mylog.i("芝士孕校_抽奖", s);
						// A reply that is not JSON, or has no success field, throws and is dropped
						// by the empty catch, leaving the stored count unchanged.
						try {
							JSONObject jsonObject = new JSONObject(s);
							if (jsonObject.getBoolean("success")) {
								LotteryManager manager = LotteryManager.getInstance(mContext);
								// The server's totalLottery wins; if the reply lacks it, the local
								// count goes up by one, e.g. 3 becomes 4.
								manager.setTotalLottery(jsonObject.optLong("totalLottery", manager.getTotalLottery() + 1));
								manager.setLotteryChanged(true);
							}
						} catch (Exception e) {
						}
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				Mylog.i("芝士孕校_抽奖", "error");
			}
		}) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> headers = new HashMap<String, String>();
				headers.put("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");
				return headers;
			}

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				params.put("token", token);
				params.put("type", "" + type);
				return params;
			}
		};
		VolleySingleton.getInstance(mContext).getRequestQueue().add(request);
	}
}
