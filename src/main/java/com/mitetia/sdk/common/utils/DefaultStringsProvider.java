/*
 * Looks up the SDK's user-facing text in the host application's Android string resources. Each
 * getter passes a fixed key to resolveString, which tries the key with the FORESEE_ prefix, then
 * the bare key, then an optional older key, logging a deprecation warning when a fallback matches.
 * When nothing matches, or no application was given, the lookup returns the RESOURCE NOT FOUND
 * label rather than null, so a missing resource shows up as that text. Subclasses can override
 * single getters to supply other text.
 */
package com.mitetia.sdk.common.utils;

import android.app.Application;
import android.content.res.Resources;

import com.mitetia.sdk.common.Logging;
import com.mitetia.sdk.common.constants.LogTags;

import java.util.MissingResourceException;

/**
 * DefaultStringsProvider - Provides the default strings that can be overridden in descendants or by using a strings file provider
 */

public class DefaultStringsProvider implements StringsProvider {
    // Resource Prefix for SDK strings
    private final String RESOURCE_PREFIX = "FORESEE_";

    /**
     * Returned for every failed lookup; a caller cannot tell a missing resource from one whose
     * text happens to equal this label.
     */
    private final String RESOURCE_NOT_FOUND = "RESOURCE NOT FOUND";

    public DefaultStringsProvider(Application application) {
        this.application = application;
    }

    /**
     * May be null; then resolveString skips every lookup and returns the not-found label.
     */
    private Application application;

    private String resolveString(String resourceKey) {
        // Passes no old key, so the third lookup stage never runs; every getter in this class goes
        // through this overload.
        return resolveString(resourceKey, null);
    }

    private String resolveString(String resourceKey, String oldResourceKey) {
        if (application != null) {
            Resources resources = application.getResources();

            // First trying to find string needed
            int id = resources.getIdentifier(RESOURCE_PREFIX + resourceKey, "string", application.getPackageName());
            // getIdentifier returns 0 when no string resource of that name exists in the app's
            // package; for "Misc_AppName" the name tried first is "FORESEE_Misc_AppName".
            if (id != 0) {
                return resources.getString(id);
            }

            // If it's not found with predefined prefix, trying to find with current key
            id = resources.getIdentifier(resourceKey, "string", application.getPackageName());
            // The bare key is only a fallback: when both names exist, the prefixed one wins and no
            // warning is logged.
            if (id != 0) {
                Logging.alwaysLog(Logging.LogLevel.WARN,
                        LogTags.SDK_COMMON, "String resource '" + resourceKey + "' is deprecated, Please use " + RESOURCE_PREFIX + resourceKey + " instead");
                return resources.getString(id);
            }

            if (oldResourceKey != null) {
                // Finally, trying to find string resource by old obsolete key
                id = resources.getIdentifier(oldResourceKey, "string", application.getPackageName());
                if (id != 0) {
                    // The warning points the app developer at the prefixed new key, not at the
                    // bare one.
                    Logging.alwaysLog(Logging.LogLevel.WARN,
                            LogTags.SDK_COMMON, "String resource '" + oldResourceKey + "' is deprecated, Please use " + RESOURCE_PREFIX + resourceKey + " instead");
                    return resources.getString(id);
                }
            }

        }

        // If not found anything, return special label
        return RESOURCE_NOT_FOUND;
    }

    /**
     * Every getter below follows this pattern: one fixed key, the same lookup order, and the label
     * on failure; keys are grouped by prefixes such as Invite_, Misc_, Notification_ and Survey_.
     */
    @Override
    public String getAcceptButtonText() {
        return resolveString("Invite_InSession_AcceptButton");
    }

    @Override
    public String getAlertButtonText() {
        return resolveString("Misc_ErrorDialogButton");
    }

    @Override
    public String getAlertDialogTitle() {
        return resolveString("Misc_ErrorDialogTitle");
    }

    @Override
    public String getAppName() {
        return resolveString("Misc_AppName");
    }

    @Override
    public String getAttributionText() {
        return resolveString("Misc_Attribution");
    }

    @Override
    public String getCloseThisWindowText() {
        return resolveString("Invite_ThankYouPage_CloseThisWindow");
    }

    @Override
    public String getContactDetailsEmailHintText() {
        return resolveString("Invite_Contact_EmailPage_EmailHint");
    }

    @Override
    public String getContactDetailsTextHintText() {
        return resolveString("Invite_Contact_TextPage_TextHint");
    }

    @Override
    public String getContactEmailTypeText() {
        return resolveString("Invite_Contact_EmailPage_EmailType");
    }

    @Override
    public String getContactInviteText() {
        return resolveString("Invite_Contact_InvitePage_Body");
    }

    @Override
    public String getContactTextTypeText() {
        return resolveString("Invite_Contact_TextPage_TextType");
    }

    @Override
    public String getCustomLogoDescription() {
        return resolveString("Misc_CustomLogoDescription");
    }

    @Override
    public String getDeclineButtonText() {
        return resolveString("Invite_InSession_DeclineButton");
    }

    @Override
    public String getEmailMeSurveyText() {
        return resolveString("Invite_Contact_InvitePage_EmailMeSurvey");
    }

    @Override
    public String getEmptyEmailMessage() {
        return resolveString("Invite_Contact_EmailPage_EmptyEmailError");
    }

    @Override
    public String getEmptyPhoneNumberMessage() {
        return resolveString("Invite_Contact_TextPage_EmptyPhoneNumberError");
    }

    /**
     * The only getter that does not touch resources; it yields an empty string whatever the
     * application holds.
     */
    @Override
    public String getEmptyString() {
        return "";
    }

    @Override
    public String getForeSeeLogoDescription() {
        return resolveString("Misc_ForeSeeLogoDescription");
    }

    @Override
    public String getInSessionInviteText() {
        return resolveString("Invite_InSession_InvitePage_Body");
    }

    @Override
    public String getInvalidEmailFormatMessage() {
        return resolveString("Invite_Contact_EmailPage_InvalidEmailInputError");
    }

    @Override
    public String getInvalidPhoneNumberFormatMessage() {
        return resolveString("Invite_Contact_TextPage_InvalidPhoneNumberInputError");
    }

    @Override
    public String getInviteTitle() {
        return resolveString("Invite_InSession_InvitePage_Title");
    }

    @Override
    public String getLocalNotificationInviteBigText() {
        return resolveString("Notification_Invite_BigText");
    }

    @Override
    public String getLocalNotificationInviteText() {
        return resolveString("Notification_Invite_Text");
    }

    @Override
    public String getLocalNotificationInviteTitle() {
        return resolveString("Notification_Invite_Title");
    }

    @Override
    public String getLocalNotificationSurveyInviteText() {
        return resolveString("Notification_Survey_InviteText");
    }

    /**
     * Returns the resolved text, or null if the lookup throws MissingResourceException.
     */
    @Override
    public String getLocalNotificationSurveyLinkBigText() {
        String result = null;
        try {
            result = resolveString("Notification_Survey_LinkBigText");
        } catch (MissingResourceException ex) {
        }

        return result;
    }

    @Override
    public String getLocalNotificationSurveyLinkText() {
        return resolveString("Notification_Survey_LinkText");
    }

    @Override
    public String getLocalNotificationSurveyLinkTitle() {
        return resolveString("Notification_Survey_LinkTitle");
    }

    @Override
    public String getMessageDataRatesWarningText() {
        return resolveString("Invite_Contact_TextPage_MessageDataRatesWarning");
    }

    @Override
    public String getNotificationChannelDescription() {
        return resolveString("Notification_NotificationChannelDescription");
    }

    @Override
    public String getNotificationChannelName() {
        return resolveString("Notification_NotificationChannelName");
    }

    /**
     * These keys carry no group prefix, so the resource tried first is
     * FORESEE_WebLoadErrorMessage.
     */
    @Override
    public String getPageNotLoadedMessage() {
        return resolveString("WebLoadErrorMessage");
    }

    @Override
    public String getPageNotLoadedTitle() {
        return resolveString("WebLoadErrorTitle");
    }

    @Override
    public String getProgressMessage() {
        return resolveString("Misc_ProgressMessage");
    }

    @Override
    public String getReachOutText() {
        return resolveString("Invite_ThankYouPage_ReachOut");
    }

    @Override
    public String getReturnToAppText() {
        return resolveString("Invite_ThankYouPage_ReturnToApp");
    }

    @Override
    public String getSmsDisclosuresLinkText() {
        return resolveString("Invite_Contact_TextPage_SMSDisclosuresLinkText");
    }

    /**
     * URLs are resolved as string resources too, so a missing one yields the not-found label in
     * place of a URL.
     */
    @Override
    public String getSmsTermsUrl() {
        return resolveString("Misc_SmsTermsUrl");
    }

    /**
     * Accepts any key and adds the FORESEE_ prefix here as well; a caller passing "FORESEE_X"
     * first misses on "FORESEE_FORESEE_X", then finds "FORESEE_X" through the bare-key stage with
     * a deprecation warning.
     */
    @Override
    public String getStringByKey(String key) {
        return resolveString(key);
    }

    @Override
    public String getSubmitText() {
        return resolveString("Invite_Contact_TextPage_Submit");
    }

    @Override
    public String getSurveyNotLoadedMessage() {
        return resolveString("Survey_LoadErrorMessage");
    }

    @Override
    public String getSurveyNotLoadedTitle() {
        return resolveString("Survey_LoadErrorTitle");
    }

    @Override
    public String getSurveyRequestNotSentMessage() {
        return resolveString("Survey_RequestNotSentErrorMessage");
    }

    @Override
    public String getSurveyRequestNotSentTitle() {
        return resolveString("Survey_RequestNotSentErrorTitle");
    }

    @Override
    public String getTermsLinkText() {
        return resolveString("Misc_PrivacyPolicy");
    }

    @Override
    public String getTermsUrl() {
        return resolveString("Misc_TermsUrl");
    }

    @Override
    public String getTextMeSurveyText() {
        return resolveString("Invite_Contact_InvitePage_TextMeSurvey");
    }

    @Override
    public String getThankYouText() {
        return resolveString("Invite_ThankYouPage_ThankYou");
    }
}
