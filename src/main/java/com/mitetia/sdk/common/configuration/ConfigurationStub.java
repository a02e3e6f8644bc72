/*
 * Serves as an IConfiguration before a real one exists: only the three boxed flags are stored,
 * each null until set, and everything else is fixed. Getters return null, IN_SESSION or a new
 * empty map on every call, and the contact setters do nothing, so nothing written through them is
 * kept. TrackingContext.getConfiguration and FeatureLogger treat this type as not loaded, because
 * it is not a Configuration.
 */
package com.mitetia.sdk.common.configuration;

import java.util.HashMap;
import java.util.Map;

/**
 * Stands for the configuration before the first real one is loaded: it holds only the flags.
 */
public class ConfigurationStub implements IConfiguration {
    private Boolean skipPooling;
    private Boolean debugLoggingEnabled;
    private Boolean perfLoggingEnabled;

    @Override
    public void setSkipPooling(Boolean skipPooling) {
        this.skipPooling = skipPooling;
    }

    @Override
    public Boolean shouldSkipPoolingCheck() {
        return skipPooling;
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
        return null;
    }

    @Override
    public String getClientId() {
        return null;
    }

    @Override
    public Map<String, String> getCpps() {
        // A new map on every call, so entries put into it, such as the device values added by
        // TrackingContext.update, are not kept.
        return new HashMap<>();
    }

    @Override
    public Invite getInvite() {
        // Null, unlike Configuration, which starts with a default Invite.
        return null;
    }

    @Override
    public String getCustomLogoPath() {
        return null;
    }

    @Override
    public NotificationType getNotificationType() {
        // The same default that Configuration returns when its type is unset.
        return NotificationType.IN_SESSION;
    }

    @Override
    public String getContactDetails(ContactType contactType) {
        return null;
    }

    @Override
    public String getContactDetails() {
        return null;
    }

    @Override
    public Map<ContactType, String> getAllContactDetails() {
        return new HashMap<>();
    }

    @Override
    public ContactType getPreferredContactType() {
        return null;
    }

    @Override
    public void setContactDetails(ContactType contactType, String contactDetails) {
    }

    @Override
    public void setContactDetails(String contactDetails) {
    }

    @Override
    public void setPreferredContactType(ContactType contactType) {
    }
}
