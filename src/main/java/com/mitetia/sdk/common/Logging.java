/*
 * Routes messages to android.util.Log; a volatile flag, set by setDebugLogEnabled, gates log and
 * foreSeeLog, which add the throwable's stack trace when one is given and then pass the text to
 * alwaysLog.
 */
package com.mitetia.sdk.common;

import android.util.Log;

/**
 * SDK logging over android.util.Log. alwaysLog always writes; log and foreSeeLog write only while
 * debug logging is on.
 */
public class Logging {
    public enum LogLevel {DEBUG, INFO, WARN, ERROR}

    private static volatile boolean debugLogEnabled;

    public static void setDebugLogEnabled(boolean enabled) {
        debugLogEnabled = enabled;
    }

    public static void log(LogLevel level, String tag, String message) {
        log(level, tag, message, null);
    }

    public static void log(LogLevel level, String tag, String message, Throwable throwable) {
        if (debugLogEnabled) {
            alwaysLog(level, tag, throwable == null ? message : message + "\n" + Log.getStackTraceString(throwable));
        }
    }

    public static void foreSeeLog(LogLevel level, String tag, String message) {
        log(level, tag, message, null);
    }

    public static void alwaysLog(LogLevel level, String tag, String message) {
        // The priority is Log.DEBUG plus the level's ordinal, so ERROR (ordinal 3) gives 6, which
        // is Log.ERROR; a null message is printed as the text null.
        Log.println(Log.DEBUG + level.ordinal(), tag, String.valueOf(message));
    }
}
