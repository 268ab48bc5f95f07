package com.obrilio.silent.util;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the frames taken by SilentLivenessActivity, so that only a key travels in the result
 * Intent.
 */
public class SimpleImageStore {

    private static SimpleImageStore instance;

    private final Map<String, Bitmap> images = new HashMap<>();

    private SimpleImageStore() {
    }

    public static synchronized SimpleImageStore getInstance() {
        if (instance == null) {
            instance = new SimpleImageStore();
        }
        return instance;
    }

    public synchronized void put(String key, Bitmap bitmap) {
        images.put(key, bitmap);
    }

    public synchronized Bitmap get(String key) {
        return images.get(key);
    }
}
