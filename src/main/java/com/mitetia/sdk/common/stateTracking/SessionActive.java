package com.mitetia.sdk.common.stateTracking;

/**
 * A session runs until the timeout that follows the app being left.
 */
public class SessionActive implements TrackingSessionState {
    @Override
    public void onActivityStarted(SessionStateContext context) {
    }

    @Override
    public void onActivityResumed(SessionStateContext context) {
    }

    @Override
    public void onActivityPaused(SessionStateContext context) {
    }

    @Override
    public void onSessionTimeout(SessionStateContext context) {
        context.setState(new SessionPending());
        context.sessionEnded();
    }
}
