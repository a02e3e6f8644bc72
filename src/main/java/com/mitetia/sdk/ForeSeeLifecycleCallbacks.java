/*
 * Relays each Android activity lifecycle callback to every observer in a static list, so all
 * instances of this class share the same observers. Observers join and leave through the two
 * static methods. Each callback walks the list in registration order and calls the matching
 * observer method on the calling thread before it returns.
 */
package com.mitetia.sdk;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.mitetia.sdk.common.events.InternalLifecycleObserverSync;

import java.util.ArrayList;

public class ForeSeeLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    /**
     * Plain ArrayList with no locking; an observer must not register or unregister from inside a
     * callback, or the for-each iterator throws ConcurrentModificationException.
     */
    static ArrayList<InternalLifecycleObserverSync> internalLifecycleObservers = new ArrayList<InternalLifecycleObserverSync>();

    public static void registerActivityLifecycleCallbacks(InternalLifecycleObserverSync observer) {
        // Duplicates are kept, so an observer added twice receives every callback twice.
        internalLifecycleObservers.add(observer);
    }

    public static void unregisterActivityLifecycleCallbacks(InternalLifecycleObserverSync observer) {
        // Removes only the first matching entry (by equals); a twice-registered observer still
        // gets callbacks once after one call.
        internalLifecycleObservers.remove(observer);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // With no observers the loop would do nothing anyway; this check only skips creating the
        // iterator.
        if(internalLifecycleObservers.size() > 0) {
            // Observers run one after another, so a slow observer delays the rest and the activity
            // callback itself.
            for (InternalLifecycleObserverSync observer : internalLifecycleObservers) {
                observer.activityCreated(activity, savedInstanceState);
            }
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if(internalLifecycleObservers.size() > 0) {
            for (InternalLifecycleObserverSync observer : internalLifecycleObservers) {
                observer.activityDestroyed(activity);
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if(internalLifecycleObservers.size() > 0) {
            for (InternalLifecycleObserverSync observer : internalLifecycleObservers) {
                observer.activityPaused(activity);
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if(internalLifecycleObservers.size() > 0) {
            for (InternalLifecycleObserverSync observer : internalLifecycleObservers) {
                observer.activityResumed(activity);
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        if(internalLifecycleObservers.size() > 0) {
            for (InternalLifecycleObserverSync observer : internalLifecycleObservers) {
                observer.activitySaveInstanceState(activity, outState);
            }
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if(internalLifecycleObservers.size() > 0) {
            for (InternalLifecycleObserverSync observer : internalLifecycleObservers) {
                observer.activityStarted(activity);
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if(internalLifecycleObservers.size() > 0) {
            for (InternalLifecycleObserverSync observer : internalLifecycleObservers) {
                observer.activityStopped(activity);
            }
        }
    }
}
