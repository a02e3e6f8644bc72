package com.mitetia.sdk.cxMeasure.tracker.logging;

/**
 * Log tags of the tracker.
 */
public class LogTags {
    public static final String TRIGGER_CODE = "ForeSeeTrigger";
}
