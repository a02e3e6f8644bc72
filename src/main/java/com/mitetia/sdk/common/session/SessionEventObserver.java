/*
 * Told when a session starts and ends; TrackingContext implements it.
 */
package com.mitetia.sdk.common.session;

public interface SessionEventObserver {
    void sessionStarted();

    void sessionEnded();
}
