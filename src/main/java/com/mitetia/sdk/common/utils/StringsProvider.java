/*
 * Contract for a source of user-facing text: one lookup by key, plus a fixed getter for each
 * message, title, button label, link text, notification text and URL the SDK shows.
 * Implementations decide where the text comes from, and callers receive plain strings.
 */
package com.mitetia.sdk.common.utils;

/**
 * The StringsProvider interface defines a set of methods to fetch Strings by a key and particular Strings.
 */
public interface StringsProvider {

    /**
     * Looks up any text by its key, for strings that have no dedicated getter.
     */
    String getStringByKey(String key);

    String getEmptyString();

    String getAlertDialogTitle();

    String getProgressMessage();

    String getAlertButtonText();

    String getInviteTitle();

    String getAcceptButtonText();

    String getDeclineButtonText();

    String getInSessionInviteText();

    String getPageNotLoadedTitle();

    String getPageNotLoadedMessage();

    String getSurveyNotLoadedTitle();

    String getSurveyNotLoadedMessage();

    String getSurveyRequestNotSentTitle();

    String getSurveyRequestNotSentMessage();

    String getSubmitText();

    String getThankYouText();

    String getReturnToAppText();

    String getCloseThisWindowText();

    String getTermsLinkText();

    String getAttributionText();

    String getCustomLogoDescription();

    String getForeSeeLogoDescription();

     String getTermsUrl();

    String getSmsTermsUrl();

    /**
     * Util.getPredefinedAppName reads this when the configured name is blank. It treats a blank
     * result, or the exact text "[PLACEHOLDER]", as absent and falls back to the package label.
     */
    String getAppName();

    String getContactInviteText();

    String getEmailMeSurveyText();

    String getReachOutText();

    String getTextMeSurveyText();

    String getEmptyPhoneNumberMessage();

    String getInvalidPhoneNumberFormatMessage();

    String getContactTextTypeText();

    String getSmsDisclosuresLinkText();

    String getMessageDataRatesWarningText();

    String getEmptyEmailMessage();

    String getInvalidEmailFormatMessage();

    String getContactEmailTypeText();

    String getLocalNotificationSurveyLinkTitle();

    String getLocalNotificationSurveyLinkText();

    String getLocalNotificationSurveyLinkBigText();

    String getLocalNotificationInviteTitle();

    String getLocalNotificationInviteText();

    String getLocalNotificationInviteBigText();

    String getLocalNotificationSurveyInviteText();

    String getNotificationChannelName();

    String getNotificationChannelDescription();

    String getContactDetailsTextHintText();

    String getContactDetailsEmailHintText();
}
