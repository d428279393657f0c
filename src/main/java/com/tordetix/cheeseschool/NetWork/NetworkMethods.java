/*
 * Builds form POST requests for the app's server calls. Each public method passes a URL, a reply
 * listener and alternating key/value strings to the private post, which adds the stored token and
 * wraps the map in a CStringRequest. Requests given no error listener get errorHandler, and the
 * like and favourite calls only log their reply through ignore. Nothing is sent here: callers add
 * the returned request to a queue.
 */
package com.tordetix.cheeseschool.NetWork;

import android.content.Context;
import com.tordetix.cheeseschool.Utils.Mylog;
import android.widget.Toast;

import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.tordetix.cheeseschool.Application.CheeseApplication;
import com.tordetix.cheeseschool.Models.User.UserManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 请求工厂：每个方法建立一个带 token 的 POST 请求并返回，由调用方加入请求队列。
 */
public class NetworkMethods {

	/**
	 * kv 为参数名、参数值交替排列；null 值按 "" 发送。
	 */
	private static CStringRequest post(String url, Response.Listener<String> listener, Response.ErrorListener errorListener, String... kv) {
		// Uses the application context rather than a caller's, so a built request holds no screen.
		Context context = CheeseApplication.getContext();
		final Map<String, String> params = new HashMap<>();
		// The token is read once, when the request is built; a token stored later is not used by a
		// request already made.
		params.put("token", UserManager.getInstance(context).getToken());
		// Pairs are taken only while a value follows its key. With kv of id, 5, x only id=5 is
		// sent, and the odd trailing key is dropped.
		for (int i = 0; i + 1 < kv.length; i += 2) {
			params.put(kv[i], kv[i + 1] == null ? "" : kv[i + 1]);
		}
		// Only getParams is overridden, so headers and body type stay Volley's defaults for a form
		// body.
		return new CStringRequest(context, Request.Method.POST, url, listener, errorListener) {
			@Override
			protected Map<String, String> getParams() {
				return params;
			}
		};
	}

	private static CStringRequest post(String url, Response.Listener<String> listener, String... kv) {
		// Default for callers that pass no error listener: network-down and timeout errors show a
		// toast, and every other error is only logged.
		return post(url, listener, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				errorHandler(volleyError);
			}
		}, kv);
	}

	/** 回复不需处理的请求（点赞、收藏） */
	private static Response.Listener<String> ignore(final String tag) {
		return new Response.Listener<String>() {
			@Override
			public void onResponse(String s) {
				Mylog.i(tag, s);
			}
		};
	}

	public static CStringRequest getUserInfo(Response.Listener<String> listener) {
		return post(NetworkUrl.getUserInfo, listener);
	}

	public static CStringRequest queryUserCollections(Response.Listener<String> listener) {
		return post(NetworkUrl.QUERYUSERCOLLECTIONS, listener);
	}

	/** 收藏/取消收藏（服务器切换状态） */
	public static CStringRequest addCollection(String id) {
		return post(NetworkUrl.addCollection, ignore("芝士孕校_收藏"), "id", id);
	}

	/** 点赞/取消点赞（服务器切换状态） */
	public static CStringRequest addZan(String id) {
		return post(NetworkUrl.addZan, ignore("芝士孕校_点赞"), "id", id);
	}

	public static CStringRequest queryAllTags(Response.Listener<String> listener) {
		return post(NetworkUrl.queryAllTags, listener);
	}

	public static CStringRequest bindTags(String tag_ids, String other_tag, Response.Listener<String> listener) {
		return post(NetworkUrl.bindTags, listener, "tag_ids", tag_ids, "other_tag", other_tag);
	}

	public static CStringRequest getProvinceList(Response.Listener<String> listener) {
		return post(NetworkUrl.getProvinceList, listener);
	}

	public static CStringRequest getCityList(String provinceId, Response.Listener<String> listener) {
		return post(NetworkUrl.getCityList, listener, "provinceId", provinceId);
	}

	public static CStringRequest getDistrictList(String cityId, Response.Listener<String> listener) {
		return post(NetworkUrl.getDistrictList, listener, "cityId", cityId);
	}

	public static CStringRequest findHospitalinDistrict(String districtId, Response.Listener<String> listener) {
		return post(NetworkUrl.findHospitalinDistrict, listener, "districtId", districtId);
	}

	public static CStringRequest bindUserWithHospital(Long hospitalId, Response.Listener<String> listener) {
		// A null hospitalId becomes a null value, which post sends as an empty string.
		return post(NetworkUrl.bindUserWithHospital, listener, "hospitalId", hospitalId == null ? null : String.valueOf(hospitalId));
	}

	public static CStringRequest addCustomHospital(String provinceId, String cityId, String districtId, String hospital_name, Response.Listener<String> listener) {
		return post(NetworkUrl.addCustomHospital, listener, "provinceId", provinceId, "cityId", cityId,
				"districtId", districtId, "hospital_name", hospital_name);
	}

	/** babyinfo: "{1:{宝宝json},2:{...}}" */
	public static CStringRequest updatePregnant(String babyinfo, Response.Listener<String> listener) {
		return post(NetworkUrl.UPDATEPREGNANT, listener, "babyinfo", babyinfo);
	}

	/**
	 * The ErrorListener argument cannot match String varargs, so this call resolves to the post
	 * that takes an error listener, with no extra parameters besides the token.
	 */
	public static CStringRequest getPublishResourceIndex(Response.Listener<String> listener, Response.ErrorListener errorListener) {
		return post(NetworkUrl.getPublishResourceIndex, listener, errorListener);
	}

	public static CStringRequest getPublishResourceDetail(String id, Response.Listener<String> listener, Response.ErrorListener errorListener) {
		return post(NetworkUrl.getPublishResourceDetail, listener, errorListener, "id", id);
	}

	/**
	 * cat_id: 分类；index: 已加载页数（从 0 起）；count: 已显示条数；orderby: 1 最新 2 最赞。每页 15 条。
	 */
	public static CStringRequest getPublicResourcelist(int cat_id, int index, int count, int orderby, Response.Listener<String> listener, Response.ErrorListener errorListener) {
		// Numbers are sent as decimal text. For example, after two full pages are shown, index is
		// 2 and count is 30.
		return post(NetworkUrl.getPublicResourcelist, listener, errorListener, "cat_id", "" + cat_id, "index", "" + index,
				"count", "" + count, "orderby", "" + orderby);
	}

	public static CStringRequest getPublicMarquee(int cat_id, Response.Listener<String> listener, Response.ErrorListener errorListener) {
		return post(NetworkUrl.getPublicMarquee, listener, errorListener, "cat_id", "" + cat_id);
	}

	/**
	 * 无网络与超时时提示用户（应用 context 上的 Toast），其他错误只记日志。
	 */
	public static void errorHandler(VolleyError volleyError) {
		String msg = null;
		if (volleyError instanceof NoConnectionError) {
			msg = "请检查网络链接";
		} else if (volleyError instanceof TimeoutError) {
			msg = "请求超时";
		}
		// Every error is logged, including those that get no toast.
		Mylog.i("芝士孕校_网络错误", "" + volleyError);
		Context context = CheeseApplication.getContext();
		// Volley delivers error callbacks on the main thread, where the toast can be shown; while
		// there is no application context yet, nothing is shown.
		if (msg != null && context != null) {
			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
		}
	}
}
