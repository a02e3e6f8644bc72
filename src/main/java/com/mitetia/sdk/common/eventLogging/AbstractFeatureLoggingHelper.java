/*
 * Base for helpers that record feature settings onto the single FeatureEvent passed to the
 * constructor. Subclasses implement logFeaturesIfNecessary to decide, from the application and
 * configuration, which features to report. They record each one through the logFeature overloads,
 * which forward a Boolean, Integer or String value to the event's addFeatureStatus.
 */
package com.mitetia.sdk.common.eventLogging;

import android.app.Application;

import com.mitetia.sdk.common.configuration.IConfiguration;
import com.mitetia.sdk.common.eventLogging.model.FeatureEvent;

public abstract class AbstractFeatureLoggingHelper {

    protected FeatureEvent event;

    public AbstractFeatureLoggingHelper(FeatureEvent event) {
        this.event = event;
    }

    public abstract void logFeaturesIfNecessary(Application context, IConfiguration configuration);

    protected void logFeature(FeatureEvent.FeatureType feature, Boolean enabled) {
        event.addFeatureStatus(feature, enabled);
    }

    protected void logFeature(FeatureEvent.FeatureType feature, Integer value) {
        event.addFeatureStatus(feature, value);
    }

    protected void logFeature(FeatureEvent.FeatureType feature, String value) {
        event.addFeatureStatus(feature, value);
    }
}
