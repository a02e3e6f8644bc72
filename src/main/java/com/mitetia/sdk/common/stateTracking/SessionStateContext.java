/*
 * Holds the current state; the states switch it and report session changes through it.
 */
package com.mitetia.sdk.common.stateTracking;

public interface SessionStateContext {
    void sessionStarted();

    void sessionEnded();

    void setState(TrackingSessionState targetState);
}
