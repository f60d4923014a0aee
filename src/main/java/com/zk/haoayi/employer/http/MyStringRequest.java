/*
 * Turns Volley responses into strings by decoding the raw body bytes without consulting any
 * charset named in the response headers. The cache headers are passed through, so Volley's normal
 * caching still applies to these requests.
 */
package com.zk.haoayi.employer.http;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;

import java.io.UnsupportedEncodingException;

/**
 * 按UTF-8解码服务器返回的字符串请求，超时60秒
 */
public class MyStringRequest extends StringRequest {

	public MyStringRequest(int method, String url, Response.Listener<String> listener,
			Response.ErrorListener errorListener) {
		super(method, url, listener, errorListener);
		// 与CustomHttpClient相同的60秒超时，不重发
		setRetryPolicy(new DefaultRetryPolicy(60 * 1000, 0, 1f));
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		String parsed;
		try {
			parsed = new String(response.data, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			parsed = new String(response.data);
		}
		return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
	}
}
