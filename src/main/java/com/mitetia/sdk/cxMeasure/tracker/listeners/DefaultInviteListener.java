/*
 * Adds to the base invite callbacks the events of the SDK's own invite and survey screens: shown,
 * completed, cancelled by the user, or cancelled by a network error. Each event carries the
 * measure configurations.
 */
package com.mitetia.sdk.cxMeasure.tracker.listeners;

import com.mitetia.sdk.common.configuration.EligibleMeasureConfigurations;

/**
 * Also hears the SDK's own invite and survey screens.
 */
public interface DefaultInviteListener extends BaseInviteListener {
    void onInvitePresented(EligibleMeasureConfigurations configurations);

    void onInviteCancelledWithNetworkError(EligibleMeasureConfigurations configurations);

    void onSurveyPresented(EligibleMeasureConfigurations configurations);

    void onSurveyCompleted(EligibleMeasureConfigurations configurations);

    void onSurveyCancelledByUser(EligibleMeasureConfigurations configurations);

    void onSurveyCancelledWithNetworkError(EligibleMeasureConfigurations configurations);
}
