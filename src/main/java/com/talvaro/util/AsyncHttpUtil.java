/*
 * Thin wrapper that forwards each call to the same-named method of
 * com.zalbero.dongmibangshou.util.AsyncHttpUtil; nothing is sent or parsed here.
 */
package com.talvaro.util;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * 网络请求: 交给 com.zalbero.dongmibangshou.util.AsyncHttpUtil (同一个 AsyncHttpClient, 同样的代理设置和
 * 对 loopj 1.4.4 弱引用的处理)
 */
public class AsyncHttpUtil {

	public static void get(String url, AsyncHttpResponseHandler handler) {
		// Used when the query is already in the url, as in Me_Collect's "&userid=" request.
		com.zalbero.dongmibangshou.util.AsyncHttpUtil.get(url, handler);
	}

	public static void get(String url, RequestParams params, AsyncHttpResponseHandler handler) {
		com.zalbero.dongmibangshou.util.AsyncHttpUtil.get(url, params, handler);
	}

	/** 参数都在 url 里, 请求体为空 */
	public static void post(String url, AsyncHttpResponseHandler handler) {
		com.zalbero.dongmibangshou.util.AsyncHttpUtil.post(url, null, handler);
	}

	public static void post(String url, RequestParams params, AsyncHttpResponseHandler handler) {
		com.zalbero.dongmibangshou.util.AsyncHttpUtil.post(url, params, handler);
	}

	/** 上传文件: params 里已放入 filePath 对应的 File */
	public static void postFile(String url, String filePath, RequestParams params, AsyncHttpResponseHandler handler,
			android.content.Context context) {
		com.zalbero.dongmibangshou.util.AsyncHttpUtil.postFile(url, filePath, params, handler);
	}
}
