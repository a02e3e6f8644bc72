package com.mitetia.sdk.common.stateTracking;

/**
 * A state of the session machine: pending --started/resumed--> active --timeout--> pending.
 */
public interface TrackingSessionState {
    void onActivityStarted(SessionStateContext context);

    void onActivityResumed(SessionStateContext context);

    void onActivityPaused(SessionStateContext context);

    void onSessionTimeout(SessionStateContext context);
}
