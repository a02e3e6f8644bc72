/*
 * Builds an analytics event that records the configured value of each SDK feature under a fixed
 * set of feature keys. A caller creates an instance and then chains addFeatureStatus calls.
 * Booleans and strings are stored as properties. Integers are converted to doubles and stored as
 * metrics. Each call hands back the event as a FeatureEvent so calls can keep chaining, and
 * getEventType always reports FEATURE_EVENT_NAME, because only the constructor sets name.
 */
package com.mitetia.sdk.common.eventLogging.model;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings({"PMD.TooManyFields"})
public class FeatureEvent extends BaseEvent {

    // Event type string that the constructor copies into name and that getEventType returns for
    // every instance.
    public static final String FEATURE_EVENT_NAME = "fs_features";

    // Serialized under the JSON key "name"; assigned once in the constructor and never changed
    // afterwards.
    @SerializedName("name")
    private String name;

    // Each constant carries a string equal to its own identifier; that string, not the constant's
    // Java name, is the key passed to addProperty or addMetric, so renaming a constant alone
    // leaves the logged key unchanged.
    public enum FeatureType {
        // Dialog Preferences
        @SerializedName("repeatDaysAfterComplete")
        repeatDaysAfterComplete("repeatDaysAfterComplete"),
        @SerializedName("repeatDaysAfterAccept")
        repeatDaysAfterAccept("repeatDaysAfterAccept"),
        @SerializedName("repeatDaysAfterDecline")
        repeatDaysAfterDecline("repeatDaysAfterDecline"),

        // Preferences
        @SerializedName("replayEnabled")
        replayEnabled("replayEnabled"),
        @SerializedName("skipPooling")
        skipPooling("skipPooling"),
        @SerializedName("debugLoggingEnabled")
        debugLoggingEnabled("debugLoggingEnabled"),

        @SerializedName("customLogoName")
        customLogoName("customLogoName"),

        @SerializedName("notificationType")
        notificationType("notificationType"),
        @SerializedName("notificationIcon")
        notificationIcon("notificationIcon"),
        @SerializedName("localNotificationDelay")
        localNotificationDelay("localNotificationDelay"),

        @SerializedName("cppParameters")
        cppParameters("cppParameters"),

        @SerializedName("enableWhitelist")
        enableWhitelist("enableWhitelist"),
        @SerializedName("whitelistedHosts")
        whitelistedHosts("whitelistedHosts"),

        @SerializedName("appName")
        appName("appName"),

        // Measures
        @SerializedName("measures")
        measures("measures"),
        // Measure Conditions
        @SerializedName("measure_launchCount")
        measure_launchCount("measure_launchCount"),
        @SerializedName("measure_daysSinceFirstLaunch")
        measure_daysSinceFirstLaunch("measure_daysSinceFirstLaunch"),
        @SerializedName("measure_daysSinceLastLaunch")
        measure_daysSinceLastLaunch("measure_daysSinceLastLaunch"),
        @SerializedName("measure_pageViews")
        measure_pageViews("measure_pageViews"),
        @SerializedName("measure_significantEventThresholds")
        measure_significantEventThresholds("measure_significantEventThresholds"),
        // Combined Criteria
        @SerializedName("measure_combinedCriteria")
        measure_combinedCriteria("measure_combinedCriteria"),
        // Survey Style
        @SerializedName("measure_surveyStyle")
        measure_surveyStyle("measure_surveyStyle"),

        // Invite
        @SerializedName("invite_logo")
        invite_logo("invite_logo"),
        @SerializedName("invite_header")
        invite_header("invite_header"),
        @SerializedName("invite_baseColor")
        invite_baseColor("invite_baseColor"),

        // Replay Storage
        @SerializedName("replayStorage_replayStorageLimitAsPercentageOfTotalSpace")
        replayStorage_replayStorageLimitAsPercentageOfTotalSpace("replayStorage_replayStorageLimitAsPercentageOfTotalSpace"),
        @SerializedName("replayStorage_replayCellularTransmissionLimitMegabytes")
        replayStorage_replayCellularTransmissionLimitMegabytes("replayStorage_replayCellularTransmissionLimitMegabytes"),
        @SerializedName("replayStorage_replayStorageLimitMegabytes")
        replayStorage_replayStorageLimitMegabytes("replayStorage_replayStorageLimitMegabytes")
        ;

        /**
         * Key text returned by getName; it is fixed when the constant is built and is the only
         * state the enum holds.
         */
        private final String featureName;

        FeatureType(String featureName) {
            this.featureName = featureName;
        }

        public String getName()
        {
            return featureName;
        }
    }

    public FeatureEvent() {
        super();
        // initialize() runs before name and appId are assigned, so these two assignments are the
        // values that remain even if initialize() touches the inherited appId.
        initialize();
        name = FEATURE_EVENT_NAME;
        // appId is the inherited BaseEvent field; every feature event gets this same fixed value
        // in place of whatever the base class set.
        appId = "funcxm";
    }

    public FeatureEvent addFeatureStatus(FeatureType featureType,
                                         Boolean featureStatus) {
        // The returned value is cast back to FeatureEvent so callers can keep chaining calls on
        // the subclass.
        return (FeatureEvent) this.addProperty(featureType.getName(), featureStatus);
    }

    public FeatureEvent addFeatureStatus(FeatureType featureType,
                                         Integer featureStatus) {
        // Metrics take doubles, so the Integer is widened; for example 30 is stored as 30.0, and a
        // null Integer throws NullPointerException at doubleValue().
        return (FeatureEvent) this.addMetric(featureType.getName(), featureStatus.doubleValue());
    }

    public FeatureEvent addFeatureStatus(FeatureType featureType,
                                         String featureStatus) {
        return (FeatureEvent) this.addProperty(featureType.getName(), featureStatus);
    }

    @Override
    public String getEventType() {
        // Returns the name field rather than a constant, but since only the constructor writes
        // name this is always FEATURE_EVENT_NAME.
        return name;
    }
}
