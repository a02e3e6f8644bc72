package com.mitetia.sdk.common.eventLogging.publishing;

import android.content.Context;

import com.mitetia.sdk.common.eventLogging.persistence.EventRepository;

/**
 * Sends the events of a repository.
 */
public interface EventPublisher {
    boolean sendPayload(Context context, EventRepository repository);
}
