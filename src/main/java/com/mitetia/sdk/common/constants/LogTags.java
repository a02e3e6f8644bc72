/*
 * Constant log tags for the common parts, passed as the tag to Logging; ConfigurationLoader tags
 * its load errors with CONFIG.
 */
package com.mitetia.sdk.common.constants;

/**
 * Log tags of the common SDK parts.
 */
public class LogTags {
    public static final String SDK_LIB = "ForeSeeSDK";
    public static final String SDK_COMMON = "ForeSeeCommon";
    public static final String CONFIG = "ForeSeeConfig";
    public static final String EVENTS = "ForeSeeEvents";
    public static final String NETWORK = "ForeSeeNetwork";
    public static final String PERSISTENCE = "ForeSeePersistence";
    public static final String CAPTURE = "ForeSeeCapture";
}
