package com.mitetia.sdk.common.threading;

import java.util.concurrent.ScheduledThreadPoolExecutor;

/**
 * Holds the global single-threaded executor shared by sequential tasks.
 * The executor is recreated when it is missing or has been shut down.
 */

public class SequentialExecution {
    /**
     * Shared by every SequentialAsyncTask.
     */
    private static ScheduledThreadPoolExecutor globalSequentialExecutor;

    public static synchronized ScheduledThreadPoolExecutor getGlobalSequentialExecutor() {
        if (globalSequentialExecutor == null || globalSequentialExecutor.isShutdown()) {
            globalSequentialExecutor = new ScheduledSingleThreadExecutor();
        }
        return globalSequentialExecutor;
    }

    /**
     * Replaces the executor for all tasks. A null or shut-down value is replaced again on the next
     * get.
     */
    static void setGlobalSequentialExecutor(ScheduledThreadPoolExecutor executor) {
        globalSequentialExecutor = executor;
    }
}
