package com.mitetia.sdk.common.threading;

import java.util.concurrent.ScheduledThreadPoolExecutor;

/**
 * A scheduled executor with one thread, so its tasks run one after another.
 */
public class ScheduledSingleThreadExecutor extends ScheduledThreadPoolExecutor {
    public ScheduledSingleThreadExecutor() {
        super(1);
    }
}
