/*
 * One method per activity lifecycle step; TrackingContext implements it, remembering the resumed
 * activity and passing start, resume, pause and stop on to the StateManager, while create, save
 * and destroy do nothing.
 */
package com.mitetia.sdk.common.events;

import android.app.Activity;
import android.os.Bundle;

/**
 * Receives the activity lifecycle callbacks that ForeSeeLifecycleCallbacks forwards.
 */
public interface InternalLifecycleObserverSync {
    void activityCreated(Activity activity, Bundle savedInstanceState);

    void activityStarted(Activity activity);

    void activityResumed(Activity activity);

    void activityPaused(Activity activity);

    void activityStopped(Activity activity);

    void activitySaveInstanceState(Activity activity, Bundle outState);

    void activityDestroyed(Activity activity);
}
