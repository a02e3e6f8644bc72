/*
 * Contract for keeping logged events: single events and whole payloads are stored, a payload is
 * read back with a Context, and storage is cleared in full or for one payload's events.
 */
package com.mitetia.sdk.common.eventLogging.persistence;

import android.content.Context;

import com.mitetia.sdk.common.eventLogging.model.BaseEvent;
import com.mitetia.sdk.common.eventLogging.model.IngestionPayload;

/**
 * Where logged events are kept until they are sent.
 */
public interface EventRepository {
    boolean persistEvent(BaseEvent event);

    boolean persistPayload(IngestionPayload payload);

    IngestionPayload retrievePayload(Context context);

    boolean clear();

    boolean clearEvents(IngestionPayload payload);
}
