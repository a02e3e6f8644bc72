/*
 * Callback for an app crash, given the failing thread and its throwable.
 */
package com.mitetia.sdk.common.exception;

public interface IUncaughtExceptionListener {
    void onApplicationCrash(Thread thread, Throwable throwable);
}
