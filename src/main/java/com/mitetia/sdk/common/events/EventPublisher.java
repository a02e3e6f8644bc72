/*
 * One method; EventPublisherImpl sends each event as an in-app broadcast.
 */
package com.mitetia.sdk.common.events;

public interface EventPublisher {
    void publishEvent(LifecycleEvent event);
}
