/*
 * Stand-in for OkGo (com.lzy.okgo), which no registry serves: only the members this app calls,
 * doing the real HTTP over okhttp3.
 */
package com.lzy.okgo.request;

import com.lzy.okgo.request.base.BodyRequest;

/** A PUT; see BodyRequest for how the body is made. */
public class PutRequest<T> extends BodyRequest<T, PutRequest<T>> {

    public PutRequest(String url) {
        super(url);
    }

    @Override
    protected okhttp3.Request.Builder createRequest() {
        return new okhttp3.Request.Builder().url(url).put(createBody());
    }
}
