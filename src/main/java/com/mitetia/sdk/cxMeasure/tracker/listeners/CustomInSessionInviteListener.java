package com.mitetia.sdk.cxMeasure.tracker.listeners;

import com.mitetia.sdk.common.configuration.EligibleMeasureConfigurations;

/**
 * The app shows its own in-session invite, then calls ForeSee.customInviteAccepted or
 * customInviteDeclined.
 */
public interface CustomInSessionInviteListener extends BaseInviteListener {
    void showInvite(EligibleMeasureConfigurations configurations);

    void onSurveyPresented();

    void onSurveyCompleted();

    void onSurveyCancelledByUser();

    void onSurveyCancelledWithNetworkError();
}
