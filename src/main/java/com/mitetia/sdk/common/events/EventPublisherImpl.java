package com.mitetia.sdk.common.events;

import android.content.Context;
import android.content.Intent;

/**
 * Publishes lifecycle events as broadcasts kept inside the app: the action is the event type's
 * name, and the package is the app's own.
 */
public class EventPublisherImpl implements EventPublisher {
    private final Context context;

    public EventPublisherImpl(Context context) {
        this.context = context;
    }

    @Override
    public void publishEvent(LifecycleEvent event) {
        context.sendBroadcast(new Intent(event.getEventType().name()).setPackage(context.getPackageName()));
    }
}
