package com.obrilio.commlib.utils;

import java.util.concurrent.ExecutorService;

/**
 * Runs work off the main thread.
 */
public class Executors {

    private static final ExecutorService CACHED = java.util.concurrent.Executors.newCachedThreadPool();

    /**
     * Runs the task on a thread of its own, which ends when the task returns.
     */
    public static void singleThreadExecutor(Runnable runnable) {
        ExecutorService executor = java.util.concurrent.Executors.newSingleThreadExecutor();
        executor.execute(runnable);
        executor.shutdown();
    }

    /**
     * Runs the task on a shared pool that reuses idle threads.
     */
    public static void cacheThreadExecutor(Runnable runnable) {
        CACHED.execute(runnable);
    }
}
