package com.mitetia.sdk.cxMeasure.tracker.listeners;

import com.mitetia.sdk.common.configuration.EligibleMeasureConfigurations;

/**
 * The app shows its own exit survey invite, then calls ForeSee.customInviteAccepted or
 * customInviteDeclined.
 */
public interface CustomExitSurveyInviteListener extends BaseInviteListener {
    void showInvite(EligibleMeasureConfigurations configurations);
}
