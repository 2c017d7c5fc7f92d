// Stand-in for xUtils' HttpUtils: a plain HTTP download on a background thread, callbacks on the main thread.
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
import java.net.URL;

public class HttpUtils {
    /**
     * autoResume and autoRename are ignored and the target is always rewritten from the start;
     * xUtils can resume and rename, and returns an HttpHandler.
     */
    public void download(final String url, final String target, boolean autoResume, boolean autoRename,
                         final RequestCallBack<File> callBack) {
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(callBack::onStart);
        new Thread(() -> {
            try {
                HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
                final long total = c.getContentLengthLong();
                final File file = new File(target);
                try (InputStream in = c.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buf = new byte[8192];
                    long current = 0;
                    for (int n; (n = in.read(buf)) > 0; ) {
                        out.write(buf, 0, n);
                        final long done = current += n;
                        handler.post(() -> callBack.onLoading(total, done, false));
                    }
                }
                handler.post(() -> callBack.onSuccess(new ResponseInfo<>(file)));
            } catch (final IOException e) {
                handler.post(() -> callBack.onFailure(new HttpException(e), e.toString()));
            }
        }).start();
    }
}
