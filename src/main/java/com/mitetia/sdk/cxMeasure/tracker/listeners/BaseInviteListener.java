/*
 * Callbacks that report how an invite ended: accepted or declined by the user, or never shown
 * because sampling, the network or eligibility failed. Each call carries the eligible measure
 * configurations.
 */
package com.mitetia.sdk.cxMeasure.tracker.listeners;

import com.mitetia.sdk.common.configuration.EligibleMeasureConfigurations;

/**
 * Hears how an invite ended; set with ForeSee.setInviteListener.
 */
public interface BaseInviteListener {
    void onInviteCompleteWithAccept(EligibleMeasureConfigurations configurations);

    void onInviteCompleteWithDecline(EligibleMeasureConfigurations configurations);

    void onInviteNotShownWithSamplingFailed(EligibleMeasureConfigurations configurations);

    void onInviteNotShownWithNetworkError(EligibleMeasureConfigurations configurations);

    void onInviteNotShownWithEligibilityFailed(EligibleMeasureConfigurations configurations);
}
