/*
 * Sends every request through one static AsyncHttpClient with a 20-second timeout and picks a
 * proxy from system properties on each call. Before a request goes out, held() swaps the response
 * handler's internal Handler by reflection for one that keeps the response handler strongly
 * reachable. The client's sendRequest also wraps the shared HttpContext per request. get, post and
 * postFile differ only in the loopj method and arguments they pass on.
 */
package com.zalbero.dongmibangshou.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 网络请求: 所有请求经同一个 AsyncHttpClient; 设置了 http.proxyHost/http.proxyPort 时经该代理
 */
public class AsyncHttpUtil {
    /**
     * loopj 1.4.4 hands one shared HttpContext to every request; running at once through a proxy, a request
     * then reads another request's (already released) connection from it. Each request gets its own
     * context on top of the shared one.
     */
    private static AsyncHttpClient client = new AsyncHttpClient() {
        @Override
        protected RequestHandle sendRequest(DefaultHttpClient httpClient, HttpContext httpContext,
                HttpUriRequest request, String contentType, ResponseHandlerInterface handler, Context context) {
            // Reads on a BasicHttpContext fall back to the shared parent, while attributes set
            // during this request stay in the child.
            return super.sendRequest(httpClient, new BasicHttpContext(httpContext), request, contentType, handler,
                    context);
        }
    };

    static {
        // 20 * 1000 ms is twenty seconds, applied once to the shared client when the class loads.
        client.setTimeout(20 * 1000);
    }

    private static AsyncHttpClient client() {
        // Read on every request, so a proxy set later still applies; this code never clears a
        // proxy once it has been set on the client.
        String host = System.getProperty("http.proxyHost");
        String port = System.getProperty("http.proxyPort");
        if (host != null && !"".equals(host) && port != null && !"".equals(port)) {
            // A non-numeric port throws NumberFormatException out of the request call.
            client.setProxy(host, Integer.parseInt(port));
        }
        return client;
    }

    /**
     * loopj 1.4.4 reaches the response handler from its main-thread Handler only through a WeakReference
     * (made a strong one upstream in 1.4.5): a response handler collected while its answer waits in the
     * queue is never called. Gives it a Handler that holds it, as 1.4.5 does.
     */
    private static AsyncHttpResponseHandler held(final AsyncHttpResponseHandler handler) {
        // A thread without a Looper cannot create a Handler, so there the handler is passed on
        // unchanged, as null is.
        if (handler == null || Looper.myLooper() == null) {
            return handler;
        }
        try {
            Field field = AsyncHttpResponseHandler.class.getDeclaredField("handler");
            final Method handle = AsyncHttpResponseHandler.class.getDeclaredMethod("handleMessage", Message.class);
            field.setAccessible(true);
            handle.setAccessible(true);
            // The new Handler belongs to the calling thread's Looper and captures handler, so the
            // response handler stays reachable while messages for it are queued.
            field.set(handler, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    try {
                        // Forwards to the library's own handleMessage, so callbacks run as they
                        // would without the swap.
                        handle.invoke(handler, msg);
                    } catch (InvocationTargetException e) {
                        // Runtime exceptions from a callback are rethrown as they are, so they
                        // surface as a direct call would; other causes are wrapped.
                        if (e.getCause() instanceof RuntimeException) {
                            throw (RuntimeException) e.getCause();
                        }
                        throw new IllegalStateException(e.getCause());
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                }
            });
        } catch (ReflectiveOperationException e) {
            // another loopj version: leave its own Handler
        }
        return handler;
    }

    public static void get(String url, AsyncHttpResponseHandler handler) {
        client().get(url, held(handler));
    }

    public static void get(String url, RequestParams params, AsyncHttpResponseHandler handler) {
        client().get(url, params, held(handler));
    }

    public static void post(String url, RequestParams params, AsyncHttpResponseHandler handler) {
        client().post(url, params, held(handler));
    }

    /**
     * 上传文件: params 里已放入 filePath 对应的 File (imgFile), 带 File 的 params 以 multipart 提交
     */
    public static void postFile(String url, String filePath, RequestParams params, AsyncHttpResponseHandler handler) {
        // filePath only appears in the log; the uploaded content comes from params alone.
        LogUtils.i("AsyncHttpUtil", "upload " + filePath + " -> " + url);
        client().post(url, params, held(handler));
    }
}
