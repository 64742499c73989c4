// Stand-in for xUtils 2 (not served by any registry): file download over HTTP on a background thread,
// through the http.proxyHost/http.proxyPort proxy when set; callbacks run on the main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;

public class HttpUtils {
    private final Handler main = new Handler(Looper.getMainLooper());

    /** saves url to target (autoResume: keep what is there and ask for the rest) */
    public void download(final String url, final String target, final boolean autoResume,
            final RequestCallBack<File> callBack) {
        // This download returns nothing, so it cannot be cancelled, whereas xUtils's download
        // returns an HttpHandler whose cancel() stops it.
        callBack.onStart();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final File file = fetch(url, new File(target), autoResume, callBack);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onSuccess(new ResponseInfo<File>(file));
                        }
                    });
                } catch (final IOException e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onFailure(new HttpException(e.getMessage(), e), String.valueOf(e.getMessage()));
                        }
                    });
                }
            }
        }).start();
    }

    private File fetch(String url, File file, boolean autoResume, final RequestCallBack<File> callBack)
            throws IOException {
        String host = System.getProperty("http.proxyHost");
        String port = System.getProperty("http.proxyPort");
        Proxy proxy = host != null && !host.isEmpty() && port != null && !port.isEmpty()
                ? new Proxy(Proxy.Type.HTTP, new InetSocketAddress(host, Integer.parseInt(port))) : Proxy.NO_PROXY;
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection(proxy);
        long have = autoResume && file.exists() ? file.length() : 0;
        if (have > 0) {
            conn.setRequestProperty("Range", "bytes=" + have + "-");
        }
        int code = conn.getResponseCode();
        if (code >= 400) {
            conn.disconnect();
            throw new IOException("HTTP " + code);
        }
        boolean append = have > 0 && code == HttpURLConnection.HTTP_PARTIAL;
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        final long total = (append ? have : 0) + Math.max(conn.getContentLength(), 0);
        long current = append ? have : 0;
        InputStream in = conn.getInputStream();
        OutputStream out = new FileOutputStream(file, append);
        try {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
                current += n;
                final long now = current;
                // Progress is posted after every buffer read here, whereas xUtils calls onLoading
                // at most once per rate, which is 1000 ms by default.
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onLoading(total, now, false);
                    }
                });
            }
        } finally {
            out.close();
            in.close();
            conn.disconnect();
        }
        return file;
    }
}
