/*
 * Holds one configuration as Gson fills it from JSON: absent keys keep the field initializers'
 * empty map, Invite and measure list, and boxed values stay null to mean unset. Gson skips
 * transient fields, so the contact details, the preferred contact type and the last eligible
 * measures exist only in memory, set later through the setters. TrackingContext keeps the
 * instance, adds device entries to the live cpp map, and reads the measures and repeat-day windows
 * when it checks eligibility.
 */
package com.mitetia.sdk.common.configuration;

import com.mitetia.sdk.common.utils.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A loaded configuration, mapped by Gson from the configuration file's keys. The contact details
 * and the last eligible measures live only in memory.
 */
public class Configuration implements IConfiguration {
    private String clientId;
    private String appName;
    private NotificationType notificationType;
    /**
     * Boxed so that null stays distinct from false; TrackingContext's checkState treats null as
     * not skipped and runs the pool check.
     */
    private Boolean skipPoolingCheck;
    private Boolean debugLoggingEnabled;
    private Boolean perfLoggingEnabled;
    /**
     * The three repeat-day values are windows after the last complete, accept or decline during
     * which every measure is ineligible; null disables that window.
     */
    private Integer repeatDaysAfterComplete;
    private Integer repeatDaysAfterAccept;
    private Integer repeatDaysAfterDecline;
    private String notificationIcon;
    /**
     * Seconds to wait after the session ends before the exit-survey notification is posted.
     */
    private Integer localNotificationDelay;
    /**
     * getCpps returns this map itself, so callers' puts change this configuration.
     */
    private Map<String, String> cppParameters = new HashMap<>();
    private String customLogoName;
    private Invite invite = new Invite();
    private List<MeasureConfigurationInternal> measures = new ArrayList<>();

    private transient Map<ContactType, String> contactDetails = new HashMap<>();
    private transient ContactType preferredContactType;
    private transient EligibleMeasureConfigurations lastEligibleMeasureConfigurations;

    @Override
    public void setSkipPooling(Boolean skipPooling) {
        this.skipPoolingCheck = skipPooling;
    }

    @Override
    public Boolean shouldSkipPoolingCheck() {
        return skipPoolingCheck;
    }

    @Override
    public void setDebugLoggingEnabled(Boolean debugLoggingEnabled) {
        this.debugLoggingEnabled = debugLoggingEnabled;
    }

    @Override
    public Boolean isDebugLoggingEnabled() {
        return debugLoggingEnabled;
    }

    @Override
    public void setPerfLoggingEnabled(Boolean perfLoggingEnabled) {
        this.perfLoggingEnabled = perfLoggingEnabled;
    }

    @Override
    public Boolean isPerfLoggingEnabled() {
        return perfLoggingEnabled;
    }

    @Override
    public String getAppName() {
        return appName;
    }

    @Override
    public String getClientId() {
        return clientId;
    }

    @Override
    public Map<String, String> getCpps() {
        return cppParameters;
    }

    @Override
    public Invite getInvite() {
        return invite;
    }

    @Override
    public String getCustomLogoPath() {
        return customLogoName;
    }

    /**
     * An unset type is IN_SESSION.
     */
    @Override
    public NotificationType getNotificationType() {
        return notificationType == null ? NotificationType.IN_SESSION : notificationType;
    }

    @Override
    public String getContactDetails(ContactType contactType) {
        return contactDetails.get(contactType);
    }

    @Override
    @Deprecated
    public String getContactDetails() {
        return contactDetails.get(preferredContactType);
    }

    @Override
    public Map<ContactType, String> getAllContactDetails() {
        // Returns the live map, not a copy.
        return contactDetails;
    }

    @Override
    public ContactType getPreferredContactType() {
        return preferredContactType;
    }

    @Override
    public void setContactDetails(ContactType contactType, String contactDetails) {
        this.contactDetails.put(contactType, contactDetails);
    }

    @Override
    @Deprecated
    public void setContactDetails(String contactDetails) {
        // Both steps use the same guessed type, so getContactDetails() afterwards returns exactly
        // this text.
        ContactType contactType = Util.getContactTypeForString(contactDetails);
        setContactDetails(contactType, contactDetails);
        preferredContactType = contactType;
    }

    @Override
    public void setPreferredContactType(ContactType contactType) {
        preferredContactType = contactType;
    }

    /**
     * The live list; FeatureLogger and TrackingContext iterate it in file order, and in checkState
     * the first eligible entry is the one offered.
     */
    public List<MeasureConfigurationInternal> getMeasures() {
        return measures;
    }

    public Integer getRepeatDaysAfterComplete() {
        return repeatDaysAfterComplete;
    }

    public Integer getRepeatDaysAfterAccept() {
        return repeatDaysAfterAccept;
    }

    public Integer getRepeatDaysAfterDecline() {
        return repeatDaysAfterDecline;
    }

    public String getNotificationIcon() {
        return notificationIcon;
    }

    /**
     * Seconds; 0 when unset.
     */
    public int getLocalNotificationDelay() {
        // TrackingContext multiplies this by 1000, so 30 gives a 30 000 ms delay and an unset
        // value posts without delay.
        return localNotificationDelay == null ? 0 : localNotificationDelay;
    }

    public EligibleMeasureConfigurations getLastEligibleMeasureConfigurations() {
        return lastEligibleMeasureConfigurations;
    }

    /**
     * Set by TrackingContext on each eligibility check that finds a measure, and on each forced
     * invite or survey.
     */
    public void setLastEligibleMeasureConfigurations(EligibleMeasureConfigurations configurations) {
        this.lastEligibleMeasureConfigurations = configurations;
    }
}
