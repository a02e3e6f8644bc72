package com.mitetia.sdk.common.provider;

import com.mitetia.sdk.common.configuration.IConfiguration;

/**
 * What the tracking context serves to the common parts.
 */
public interface TrackingContextServiceProvider {
    String getEventIngestionSessionId();

    String getCurrentStateRespondentId();

    boolean getIsTablet();

    IConfiguration getCurrentConfiguration();
}
