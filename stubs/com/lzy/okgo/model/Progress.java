/*
 * Stand-in for OkGo (com.lzy.okgo), which no registry serves: only the members this app calls,
 * doing the real HTTP over okhttp3.
 */
package com.lzy.okgo.model;

/** How far a download has got. */
public class Progress {

    /** From 0 to 1; stays 0 while the total size is unknown, and is 1 when the download ends. */
    public float fraction;
}
