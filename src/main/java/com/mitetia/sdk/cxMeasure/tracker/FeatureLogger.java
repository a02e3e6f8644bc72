/*
 * Turns a loaded Configuration into feature statuses on one FeatureEvent and sends that event
 * once. Top-level settings are logged when present, the measure list is folded into one flag per
 * criterion, and invite values are logged as given. The filled event goes to EventLogger at the
 * end. logFeature and the event come from AbstractFeatureLoggingHelper, so every status
 * accumulates on the event passed to the constructor.
 */
package com.mitetia.sdk.cxMeasure.tracker;

import android.app.Application;

import com.mitetia.sdk.common.configuration.Configuration;
import com.mitetia.sdk.common.configuration.IConfiguration;
import com.mitetia.sdk.common.configuration.Invite;
import com.mitetia.sdk.common.configuration.MeasureConfigurationInternal;
import com.mitetia.sdk.common.configuration.SurveyStyle;
import com.mitetia.sdk.common.eventLogging.AbstractFeatureLoggingHelper;
import com.mitetia.sdk.common.eventLogging.EventLogger;
import com.mitetia.sdk.common.eventLogging.model.BaseEvent;
import com.mitetia.sdk.common.eventLogging.model.FeatureEvent;
import com.mitetia.sdk.common.eventLogging.model.FeatureEvent.FeatureType;

/**
 * Logs which features a loaded configuration uses: one status per feature that it sets.
 */
public class FeatureLogger extends AbstractFeatureLoggingHelper {

    public FeatureLogger(BaseEvent event) {
        // Any BaseEvent other than a FeatureEvent makes this cast throw ClassCastException.
        super((FeatureEvent) event);
    }

    @Override
    public void logFeaturesIfNecessary(Application context, IConfiguration configuration) {
        // A ConfigurationStub has none of these fields, so nothing is logged and no event is sent.
        if (!(configuration instanceof Configuration)) {
            return;
        }
        Configuration config = (Configuration) configuration;
        // Boxed values and strings are logged only when not null; null means the value was never
        // set.
        logIfSet(FeatureType.repeatDaysAfterComplete, config.getRepeatDaysAfterComplete());
        logIfSet(FeatureType.repeatDaysAfterAccept, config.getRepeatDaysAfterAccept());
        logIfSet(FeatureType.repeatDaysAfterDecline, config.getRepeatDaysAfterDecline());
        logIfSet(FeatureType.skipPooling, config.shouldSkipPoolingCheck());
        logIfSet(FeatureType.debugLoggingEnabled, config.isDebugLoggingEnabled());
        logIfSet(FeatureType.customLogoName, config.getCustomLogoPath());
        // These four are logged every time: the notification type defaults to IN_SESSION and the
        // delay to 0, and the cpp map and the measure list are logged as counts.
        logFeature(FeatureType.notificationType, config.getNotificationType().name());
        logIfSet(FeatureType.notificationIcon, config.getNotificationIcon());
        logFeature(FeatureType.localNotificationDelay, config.getLocalNotificationDelay());
        logFeature(FeatureType.cppParameters, config.getCpps().size());
        logIfSet(FeatureType.appName, config.getAppName());
        logFeature(FeatureType.measures, config.getMeasures().size());

        // Each flag turns true once any top-level measure uses that criterion; measures nested in
        // combinedCriteria are not visited. Example: one measure with launchCount 5 and one
        // without give launchCount true.
        boolean launchCount = false, daysSinceFirst = false, daysSinceLast = false, pageViews = false,
                significantEvents = false, combined = false, modern = false;
        for (MeasureConfigurationInternal measure : config.getMeasures()) {
            // Integer.MAX_VALUE is the getters' sentinel for a missing threshold.
            launchCount |= measure.getMaxLaunchCount() != Integer.MAX_VALUE;
            daysSinceFirst |= measure.getMaxDaysSinceFirstLaunch() != Integer.MAX_VALUE;
            daysSinceLast |= measure.getMaxDaysSinceLastLaunch() != Integer.MAX_VALUE;
            pageViews |= measure.getMaxPageViews() != Integer.MAX_VALUE;
            significantEvents |= measure.getSignificantEventThresholds() != null;
            combined |= !measure.getCombinedCriteria().isEmpty();
            modern |= measure.getSurveyStyle() == SurveyStyle.MODERN;
        }
        logFeature(FeatureType.measure_launchCount, launchCount);
        logFeature(FeatureType.measure_daysSinceFirstLaunch, daysSinceFirst);
        logFeature(FeatureType.measure_daysSinceLastLaunch, daysSinceLast);
        logFeature(FeatureType.measure_pageViews, pageViews);
        logFeature(FeatureType.measure_significantEventThresholds, significantEvents);
        logFeature(FeatureType.measure_combinedCriteria, combined);
        // Modern if any measure is MODERN; an empty measure list reports legacy.
        logFeature(FeatureType.measure_surveyStyle, modern ? "modern" : "legacy");

        // Raw invite values are logged, so an unset baseColor is not logged even though
        // getBaseColorCode falls back to a default colour.
        Invite invite = config.getInvite();
        logIfSet(FeatureType.invite_logo, invite.getLogo());
        logIfSet(FeatureType.invite_header, invite.getHeader());
        logIfSet(FeatureType.invite_baseColor, invite.getBaseColor());

        // The single event carries every status gathered above.
        EventLogger.logEvent(event);
    }

    /**
     * The overloads keep each value's type for logFeature and skip null values.
     */
    private void logIfSet(FeatureType feature, Integer value) {
        if (value != null) {
            logFeature(feature, value);
        }
    }

    private void logIfSet(FeatureType feature, Boolean value) {
        if (value != null) {
            logFeature(feature, value);
        }
    }

    private void logIfSet(FeatureType feature, String value) {
        if (value != null) {
            logFeature(feature, value);
        }
    }
}
