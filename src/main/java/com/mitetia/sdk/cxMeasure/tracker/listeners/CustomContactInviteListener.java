package com.mitetia.sdk.cxMeasure.tracker.listeners;

import com.mitetia.sdk.common.configuration.EligibleMeasureConfigurations;

/**
 * The app shows its own contact invite, then calls ForeSee.customInviteAccepted or
 * customInviteDeclined.
 */
public interface CustomContactInviteListener extends BaseInviteListener {
    void showInvite(EligibleMeasureConfigurations configurations);

    void onContactFormatError();

    void onContactMissing();

    void onInviteCancelledWithNetworkError();
}
