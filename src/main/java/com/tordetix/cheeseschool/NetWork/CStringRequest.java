/*
 * Volley string request whose reply body is always decoded as UTF-8, whatever charset the response
 * headers name; the cache entry still comes from those headers.
 */
package com.tordetix.cheeseschool.NetWork;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;

import java.io.UnsupportedEncodingException;

/**
 * 表单 POST 请求，调用方覆写 getParams / getHeaders。回复一律按 UTF-8 解码（服务器返回中文 message）。
 */
public class CStringRequest extends StringRequest {
	public CStringRequest(Context context, int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
		super(method, url, listener, errorListener);
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		String parsed;
		try {
			parsed = new String(response.data, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Reached only if UTF-8 were unsupported, which Java's required charsets rule out; it
			// would then decode with the platform default.
			parsed = new String(response.data);
		}
		return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
	}
}
