/*
 * Holds the SDK-wide calls. Debug logging is passed to the shared logging switch, and the version
 * is returned as a fixed string.
 */
package com.mitetia.sdk.internal;

import android.app.Application;

import com.mitetia.sdk.common.Logging;

import java.util.Locale;

/**
 * The SDK-wide calls behind ForeSee.
 */
public class ForeSeeFacade {
    public static Locale prevLocale;

    protected ForeSeeFacade() {
    }

    public ForeSeeFacade(Application application) {
    }

    public void setDebugLogEnabled(boolean debugLogEnabled) {
        // The setting is process-wide, so it applies to every later log call, not only this
        // facade's.
        Logging.setDebugLogEnabled(debugLogEnabled);
    }

    public String getVersion() {
        return "5.1.1";
    }
}
