/*
 * Turns Android activity lifecycle callbacks into session start and end signals. Each callback is
 * handed to the current TrackingSessionState together with this object as its SessionStateContext,
 * which exposes setState, sessionStarted and sessionEnded. sessionStarted and sessionEnded publish
 * a LifecycleEvent and then notify every observer still reachable. Stopping the last started
 * activity posts an inactivity timer on the main looper, and a resume cancels it, so a quick hop
 * between activities does not end the session.
 */
package com.mitetia.sdk.common.stateTracking;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.mitetia.sdk.common.Logging;
import com.mitetia.sdk.common.constants.LogTags;
import com.mitetia.sdk.common.constants.Values;
import com.mitetia.sdk.common.events.EventPublisher;
import com.mitetia.sdk.common.events.EventPublisherImpl;
import com.mitetia.sdk.common.events.EventSubscriberImpl;
import com.mitetia.sdk.common.events.LifecycleEvent;
import com.mitetia.sdk.common.session.SessionEventObserver;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The StateManager contains the activity tracking logic for the SDK.
 * Activity lifecycle callbacks are forwarded to this class for determining session activity
 */

public class StateManager extends EventSubscriberImpl implements SessionStateContext {
    /**
     * Started activities in call order; an activity started twice appears twice, and
     * removeActivity drops every copy.
     */
    private List<Activity> startedActivities = new ArrayList<>();
    private Handler mainThreadHandler;
    Runnable inactivityTimer;
    TrackingSessionState trackingSessionState;
    /**
     * Weak references, so registering here does not keep an observer alive; cleared references
     * stay in the list and are skipped when notifying.
     */
    private List<WeakReference<SessionEventObserver>> observers;
    private EventPublisher publisher;

    public void addSessionEventObserver(SessionEventObserver observer) {
        this.observers.add(new WeakReference<>(observer));
    }

    /**
     * Created lazily and reused until resetTimer clears it, so the runnable that onActivityStopped
     * posts is the same one resetTimer can cancel.
     */
    private Runnable getInactivityTimer() {
        if (inactivityTimer == null) {
            final SessionStateContext context = this;
            inactivityTimer = new Runnable() {
                public void run() {
                    trackingSessionState.onSessionTimeout(context);
                }
            };
        }
        return inactivityTimer;
    }

    private static volatile StateManager instance = null;
    private static final Object mutex = new Object();

    /**
     * Sole means of creating an instance of the StateManager Singleton.
     *
     * @param application - the application whose activity lifecycle is tracked
     * @return - the shared instance of the StateManager
     */
    public static StateManager getInstance(Application application) {
        // Only the first call's application is used; arguments passed to later calls are ignored.
        StateManager result = instance;
        if (result == null) {
            synchronized (mutex) {
                result = instance;
                if (result == null) {
                    instance = result = new StateManager(application);
                }
            }
        }
        return result;
    }


    private StateManager(Application application) {
        super(application);
        trackingSessionState = new SessionPending();
        observers = new ArrayList<>();
        publisher = new EventPublisherImpl(application);
        // Bound to the main looper, so the inactivity timer runs on the main thread whichever
        // thread created this object.
        mainThreadHandler = new Handler(Looper.getMainLooper());
    }


    private void removeActivity(Activity activity) {
        // drop the given activity and any null entries
        for (Iterator<Activity> iter = startedActivities.iterator(); iter
                .hasNext(); ) {
            Activity activeInList = iter.next();
            // Identity comparison, so only the very same Activity object matches, and every copy
            // of it is removed.
            if (activeInList == activity || activeInList == null) {
                iter.remove();
            }
        }
    }

    private void resetTimer() {
        // Removal must come before clearing the field: removeCallbacks needs the posted runnable,
        // and once the field is null the next getInactivityTimer builds a fresh one.
        mainThreadHandler.removeCallbacks(inactivityTimer);
        inactivityTimer = null;
    }

    public boolean removeSessionEventObserver(SessionEventObserver observer) {
        for (WeakReference<SessionEventObserver> item : observers) {
            if (item.get() != null && item.get() == observer) {
                // Returns right after the removal, so the for-each iterator is never advanced over
                // the changed list; only the first matching entry is removed.
                return observers.remove(item);
            }
        }
        return false;
    }

    // SessionStateContext
    @Override
    public void sessionEnded() {
        resetTimer();
        publisher.publishEvent(new LifecycleEvent(LifecycleEvent.EventType.SESSION_ENDED));
        for (WeakReference<SessionEventObserver> item : observers) {
            if (item.get() != null) {
                item.get().sessionEnded();
            }
        }
    }

    // SessionStateContext
    @Override
    public void sessionStarted() {
        publisher.publishEvent(new LifecycleEvent(LifecycleEvent.EventType.SESSION_STARTED));
        for (WeakReference<SessionEventObserver> item : observers) {
            if (item.get() != null) {
                item.get().sessionStarted();
            }
        }
    }

    // SessionStateContext
    @Override
    public void setState(TrackingSessionState targetState) {
        this.trackingSessionState = targetState;
    }


    // receivers from application lifecycle

    public void onActivityResumed(Activity activity) {
        Logging.log(Logging.LogLevel.INFO, LogTags.SDK_COMMON,
                String.format("onActivityResumed (%s)", activity.toString()));

        // Cancelling here is what keeps a session alive when an activity resumes within the
        // timeout after the last one stopped.
        resetTimer();
        trackingSessionState.onActivityResumed(this);
    }

    public void onActivityPaused(Activity activity) {
        Logging.log(Logging.LogLevel.INFO, LogTags.SDK_COMMON,
                String.format("onActivityPaused (%s)", activity.toString()));

        trackingSessionState.onActivityPaused(this);
    }

    public void onActivityStarted(Activity activity) {
        startedActivities.add(activity);
        Logging.log(Logging.LogLevel.INFO, LogTags.SDK_COMMON,
                String.format("onActivityStarted (%s)", activity.toString()));
        trackingSessionState.onActivityStarted(this);
    }

    public void onActivityStopped(Activity activity) {
        removeActivity(activity);
        // With no started activity left, the timeout is deferred by 2000 ms and cancelled if an
        // activity resumes first. While another activity is still started, the session goes on.
        if (startedActivities.size() == 0) {
            mainThreadHandler.postDelayed(getInactivityTimer(), Values.SESSION_END_TIMEOUT);
        }

        Logging.log(Logging.LogLevel.INFO, LogTags.SDK_COMMON,
                String.format("onActivityStopped (%s)", activity.toString()));
    }

}
