package com.mitetia.sdk.common.constants;

/**
 * Set Values here
 */
public class Values {
    /**
     * Milliseconds in a second
     */
    public static final int MILLIS_IN_A_SECOND = 1000;

    /**
     * Time window to expire sessions in milliseconds
     */
    public static final int SESSION_END_TIMEOUT = 2 * MILLIS_IN_A_SECOND;

    /**
     * Time window to expire sessions in milliseconds after user has paused the session
     */
    public static final int SESSION_PAUSED_END_TIMEOUT = 600000; // 10 minutes

    /**
     * The minimum supported Android API version
     */
    public static int MINIMUM_SUPPORTED_ANDROID_VERSION = 21;

}
