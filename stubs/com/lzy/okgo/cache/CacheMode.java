/*
 * Stand-in for OkGo (com.lzy.okgo), which no registry serves: only the members this app calls,
 * doing the real HTTP over okhttp3.
 */
package com.lzy.okgo.cache;

/** How responses are cached; the app uses no cache at all. */
public enum CacheMode {
    NO_CACHE
}
