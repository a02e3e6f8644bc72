/*
 * Immutable holder of one event type; EventPublisherImpl uses the type's name as the broadcast
 * action.
 */
package com.mitetia.sdk.common.events;

public class LifecycleEvent {
    public enum EventType {SESSION_STARTED, SESSION_ENDED}

    private final EventType eventType;

    public LifecycleEvent(EventType eventType) {
        this.eventType = eventType;
    }

    public EventType getEventType() {
        return eventType;
    }
}
