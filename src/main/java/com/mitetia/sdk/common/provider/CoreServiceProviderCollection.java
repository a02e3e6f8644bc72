/*
 * Holds one process-wide registry for two providers, a RecordingContextServiceProvider and a
 * TrackingContextServiceProvider. Outside code registers them through the public setters, and code
 * in this package reads them back through the package-private getters. The setters must run before
 * the getters are used: a getter called first logs an error and returns null, so callers have to
 * cope with a missing provider. Setting a provider again replaces the old one, and passing null
 * clears it while still logging that it was set.
 */
package com.mitetia.sdk.common.provider;

import com.mitetia.sdk.common.Logging;
import com.mitetia.sdk.common.constants.LogTags;

/**
 * This class is the point of management for services provided by child modules that are expected to be implemented
 * upon extending of this module in between the core and referencing layers of the SDK.
 *
 * The instance of the CoreServiceProviderCollection is a Singleton.
 */
public class CoreServiceProviderCollection {
    private static volatile CoreServiceProviderCollection instance = null;
    private static final Object mutex = new Object();
    private RecordingContextServiceProvider recordingContextServiceProvider;
    private TrackingContextServiceProvider trackingContextProvider;

    /**
     * Double-checked locking: the volatile field lets later calls skip the lock, and the second
     * read inside the lock stops two threads that both saw null from each building an instance.
     */
    public static CoreServiceProviderCollection getInstance() {
        CoreServiceProviderCollection result = instance;
        if (result == null) {
            synchronized (mutex) {
                result = instance;
                if (result == null) {
                    instance = result = new CoreServiceProviderCollection();
                }
            }
        }
        return result;
    }

    RecordingContextServiceProvider getRecordingContextServiceProvider() {
        if (this.recordingContextServiceProvider == null) {
            Logging.foreSeeLog(Logging.LogLevel.ERROR,
                    LogTags.SDK_LIB, "RecordingContextServiceProvider isn't set. Please call setRecordingContextProvider first.");
        }
        return this.recordingContextServiceProvider;
    }

    TrackingContextServiceProvider getTrackingContextServiceProvider() {
        if (this.trackingContextProvider == null) {
            Logging.foreSeeLog(Logging.LogLevel.ERROR,
                    LogTags.SDK_LIB, "TrackingContextServiceProvider isn't set. Please call setTrackingContextProvider first.");
        }
        return this.trackingContextProvider;
    }

    public void setRecordingContextProvider(RecordingContextServiceProvider recordingContextServiceProvider) {
        Logging.foreSeeLog(Logging.LogLevel.INFO,
                LogTags.SDK_LIB, "RecordingContextServiceProvider is set.");
        this.recordingContextServiceProvider = recordingContextServiceProvider;
    }

    public void setTrackingContextProvider(TrackingContextServiceProvider trackingContextServiceProvider) {
        Logging.foreSeeLog(Logging.LogLevel.INFO,
                LogTags.SDK_LIB, "TrackingContextProvider is set.");
        this.trackingContextProvider = trackingContextServiceProvider;
    }
}
