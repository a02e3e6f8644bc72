/*
 * Idle state of the session machine: a start or a resume first switches the context to a new
 * SessionActive and then reports the session start, while pauses and timeouts change nothing.
 */
package com.mitetia.sdk.common.stateTracking;

/**
 * No session runs: the first started or resumed activity starts one.
 */
public class SessionPending implements TrackingSessionState {
    @Override
    public void onActivityStarted(SessionStateContext context) {
        context.setState(new SessionActive());
        context.sessionStarted();
    }

    @Override
    public void onActivityResumed(SessionStateContext context) {
        onActivityStarted(context);
    }

    @Override
    public void onActivityPaused(SessionStateContext context) {
    }

    @Override
    public void onSessionTimeout(SessionStateContext context) {
    }
}
