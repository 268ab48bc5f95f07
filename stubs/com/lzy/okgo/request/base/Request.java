/*
 * Stand-in for OkGo (com.lzy.okgo), which no registry serves: only the members this app calls,
 * doing the real HTTP over okhttp3.
 */
package com.lzy.okgo.request.base;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.utils.HttpUtils;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * One request being set up; R is the concrete request type so the setters chain. execute sends it
 * through OkGo's client with OkGo's common headers and this request's headers (these win), tries
 * again on an IOException up to OkGo's retry count, and reports to the callback on the main thread.
 * A reply outside 2xx is reported to onError.
 */
public abstract class Request<T, R extends Request> {

    protected final String url;
    protected final LinkedHashMap<String, String> params = new LinkedHashMap<>();
    private final HttpHeaders headers = new HttpHeaders();
    private Object tag;

    protected Request(String url) {
        this.url = url;
    }

    @SuppressWarnings("unchecked")
    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    /** A param whose value is null is not sent. */
    @SuppressWarnings("unchecked")
    public R params(Map<String, String> params) {
        for (Map.Entry<String, String> entry : params.entrySet()) {
            params(entry.getKey(), entry.getValue());
        }
        return (R) this;
    }

    /** A null value is not sent. */
    @SuppressWarnings("unchecked")
    public R params(String key, String value) {
        if (value != null) {
            params.put(key, value);
        }
        return (R) this;
    }

    /** A null set adds nothing. */
    @SuppressWarnings("unchecked")
    public R headers(HttpHeaders headers) {
        this.headers.put(headers);
        return (R) this;
    }

    /** The method, the URL and the body of the okhttp request. */
    protected abstract okhttp3.Request.Builder createRequest();

    public void execute(final Callback<T> callback) {
        HttpUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callback.onStart(Request.this);
            }
        });
        okhttp3.Request request;
        try {
            okhttp3.Request.Builder builder = createRequest();
            OkGo.getInstance().getCommonHeaders().addTo(builder);
            headers.addTo(builder);
            builder.tag(tag);
            request = builder.build();
        } catch (RuntimeException e) {
            // a malformed URL or body is reported like any other failure
            deliver(callback, Response.<T>error(e, null));
            return;
        }
        final int retryCount = OkGo.getInstance().getRetryCount();
        OkGo.getInstance().getOkHttpClient().newCall(request).enqueue(new okhttp3.Callback() {
            private int retried = 0;

            @Override
            public void onFailure(Call call, IOException e) {
                if (retried < retryCount) {
                    retried++;
                    call.clone().enqueue(this);
                    return;
                }
                deliver(callback, Response.<T>error(e, null));
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                try {
                    if (!response.isSuccessful()) {
                        deliver(callback, Response.<T>error(
                                new IOException("HTTP " + response.code() + " " + response.message()), response));
                        return;
                    }
                    T body = callback.convertResponse(response);
                    deliver(callback, Response.success(body, response));
                } catch (Throwable t) {
                    deliver(callback, Response.<T>error(t, response));
                } finally {
                    response.close();
                }
            }
        });
    }

    private void deliver(final Callback<T> callback, final Response<T> response) {
        HttpUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (response.getException() == null) {
                    callback.onSuccess(response);
                } else {
                    callback.onError(response);
                }
                callback.onFinish();
            }
        });
    }
}
