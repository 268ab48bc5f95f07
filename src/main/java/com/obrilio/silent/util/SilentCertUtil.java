package com.obrilio.silent.util;

/**
 * Holds what the starter of SilentCertActivity hands over: the result callback and the ID-card
 * images (no starter in this app hands images over, so they stay null). Shaped as a Kotlin class
 * compiles: the singleton is reached through the static field Companion.
 */
public final class SilentCertUtil {

    public static final Companion Companion = new Companion();

    private static SilentCertUtil instance;

    private ActivityCall callback;
    private String frontBase64;
    private String backBase64;

    private SilentCertUtil() {
    }

    public ActivityCall getCallback() {
        return callback;
    }

    public void setCallback(ActivityCall callback) {
        this.callback = callback;
    }

    public String getFrontBase64() {
        return frontBase64;
    }

    public String getBackBase64() {
        return backBase64;
    }

    public static final class Companion {

        private Companion() {
        }

        public synchronized SilentCertUtil getInstance() {
            if (instance == null) {
                instance = new SilentCertUtil();
            }
            return instance;
        }
    }
}
