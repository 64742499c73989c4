package com.zalbero.dongmibangshou.util;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * 网络请求: 所有请求经同一个 AsyncHttpClient; 设置了 http.proxyHost/http.proxyPort 时经该代理
 */
public class AsyncHttpUtil {
    private static AsyncHttpClient client = new AsyncHttpClient();

    static {
        client.setTimeout(20 * 1000);
    }

    private static AsyncHttpClient client() {
        String host = System.getProperty("http.proxyHost");
        String port = System.getProperty("http.proxyPort");
        if (host != null && !"".equals(host) && port != null && !"".equals(port)) {
            client.setProxy(host, Integer.parseInt(port));
        }
        return client;
    }

    public static void get(String url, AsyncHttpResponseHandler handler) {
        client().get(url, handler);
    }

    public static void get(String url, RequestParams params, AsyncHttpResponseHandler handler) {
        client().get(url, params, handler);
    }

    public static void post(String url, RequestParams params, AsyncHttpResponseHandler handler) {
        client().post(url, params, handler);
    }

    /**
     * 上传文件: params 里已放入 filePath 对应的 File (imgFile), 带 File 的 params 以 multipart 提交
     */
    public static void postFile(String url, String filePath, RequestParams params, AsyncHttpResponseHandler handler) {
        LogUtils.i("AsyncHttpUtil", "upload " + filePath + " -> " + url);
        client().post(url, params, handler);
    }
}
