/*
 * Wraps one OkHttp GET that streams the response body to a file. download() posts each later
 * listener call through a Handler on the main looper, while the reading runs on OkHttp's worker
 * thread. setListener must be called before download(), because onPrepare is called on the
 * listener straight away.
 */
package com.obrilio.esp.utils;

import android.content.Context;
import android.os.Handler;

import com.obrilio.esp.callback.AndroidDownloadManagerListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads one file into EspConstants.BASE_FILE_PATH under the given name. The listener hears
 * onPrepare at once, then onProgress with the bytes written so far, then onSuccess with the file's
 * path or onFailed, all on the main thread.
 */
public class AndroidDownloadManager {

    private final Context context;
    private final String url;
    private final String fileName;
    private AndroidDownloadManagerListener listener;

    public AndroidDownloadManager(Context context, String url, String fileName) {
        this.context = context;
        this.url = url;
        this.fileName = fileName;
    }

    public AndroidDownloadManager setListener(AndroidDownloadManagerListener listener) {
        this.listener = listener;
        return this;
    }

    public void download() {
        final Handler handler = new Handler(context.getMainLooper());
        final File file = new File(EspConstants.BASE_FILE_PATH, fileName);
        // onPrepare runs directly on the thread that called download(), not through the handler.
        listener.onPrepare();
        new OkHttpClient().newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                handler.post(() -> listener.onFailed(e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful()) {
                        // A status outside 2xx becomes an IOException, so it takes the same
                        // onFailed path as a network error, with the status in the message, e.g.
                        // "HTTP 404".
                        throw new IOException("HTTP " + response.code());
                    }
                    // The result of mkdirs is not checked; if the folder cannot be made, the
                    // FileOutputStream throws and onFailed is posted.
                    file.getParentFile().mkdirs();
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        long current = 0;
                        int len;
                        while ((len = in.read(buffer)) != -1) {
                            out.write(buffer, 0, len);
                            current += len;
                            // written is a final copy because the lambda cannot capture the
                            // changing current. One progress post is made per read, and each read
                            // is at most 8192 bytes.
                            final long written = current;
                            handler.post(() -> listener.onProgress(written));
                        }
                    }
                    // onSuccess is posted only after the inner try has closed both streams, so the
                    // file is fully written when the listener receives its path.
                    handler.post(() -> listener.onSuccess(file.getAbsolutePath()));
                } catch (final IOException e) {
                    handler.post(() -> listener.onFailed(e));
                }
            }
        });
    }
}
