/*
 * Holds the Application for subclasses through a protected field; it has no behavior of its own.
 */
package com.mitetia.sdk.common.events;

import android.app.Application;

public class EventSubscriberImpl {
    protected final Application application;

    public EventSubscriberImpl(Application application) {
        this.application = application;
    }
}
