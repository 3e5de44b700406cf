/*
 * Lazily creates one cached thread pool shared by all callers; it adds threads as tasks arrive and
 * reuses idle ones.
 */
package com.android.basiclib.uitls;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 线程池
 */
public class ThreadPoolUtils {

    private static ExecutorService sCachedThreadPool;

    /**
     * synchronized so that concurrent first calls cannot create two pools.
     */
    public static synchronized ExecutorService getCachedThreadPool() {
        if (sCachedThreadPool == null) {
            sCachedThreadPool = Executors.newCachedThreadPool();
        }
        return sCachedThreadPool;
    }
}
