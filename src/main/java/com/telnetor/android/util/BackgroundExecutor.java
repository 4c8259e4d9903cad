/*
 * One process-wide thread pool, built when the class loads. It has max(2, processor count) threads
 * and an unbounded queue, so extra tasks wait instead of adding threads. Core threads may end
 * after 30 idle seconds.
 */
package com.telnetor.android.util;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/** One shared pool for work that must leave the main thread. */
public class BackgroundExecutor {

    private static final BackgroundExecutor instance = new BackgroundExecutor();

    private final ThreadPoolExecutor executor;

    private BackgroundExecutor() {
        int threads = Math.max(2, Runtime.getRuntime().availableProcessors());
        executor = new ThreadPoolExecutor(threads, threads, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
        executor.allowCoreThreadTimeOut(true);
    }

    public static BackgroundExecutor getInstance() {
        return instance;
    }

    public ThreadPoolExecutor getExecutor() {
        return executor;
    }
}
