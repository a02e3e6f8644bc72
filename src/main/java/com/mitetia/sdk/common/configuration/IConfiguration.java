package com.mitetia.sdk.common.configuration;

import java.util.Map;

/**
 * The SDK's configuration: the flags that ForeSee sets (null = unset), the app's settings and the
 * user's contact details.
 */
public interface IConfiguration {
    enum NotificationType {IN_SESSION, EXIT_SURVEY, CONTACT}

    void setSkipPooling(Boolean skipPooling);

    Boolean shouldSkipPoolingCheck();

    void setDebugLoggingEnabled(Boolean debugLoggingEnabled);

    Boolean isDebugLoggingEnabled();

    void setPerfLoggingEnabled(Boolean perfLoggingEnabled);

    Boolean isPerfLoggingEnabled();

    String getAppName();

    String getClientId();

    Map<String, String> getCpps();

    Invite getInvite();

    String getCustomLogoPath();

    NotificationType getNotificationType();

    String getContactDetails(ContactType contactType);

    /**
     * @deprecated the detail of the preferred type; use {@link #getContactDetails(ContactType)}
     */
    @Deprecated
    String getContactDetails();

    Map<ContactType, String> getAllContactDetails();

    ContactType getPreferredContactType();

    void setContactDetails(ContactType contactType, String contactDetails);

    /**
     * @deprecated the type is guessed from the text and becomes the preferred one; use
     * {@link #setContactDetails(ContactType, String)}
     */
    @Deprecated
    void setContactDetails(String contactDetails);

    void setPreferredContactType(ContactType contactType);
}
