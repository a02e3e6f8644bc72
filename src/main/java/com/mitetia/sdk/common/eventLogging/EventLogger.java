package com.mitetia.sdk.common.eventLogging;

import android.content.Context;

import com.mitetia.sdk.common.Logging;
import com.mitetia.sdk.common.constants.LogTags;
import com.mitetia.sdk.common.eventLogging.model.BaseEvent;
import com.mitetia.sdk.common.eventLogging.model.IngestionPayload;
import com.mitetia.sdk.common.eventLogging.persistence.EventRepository;
import com.mitetia.sdk.common.eventLogging.persistence.SQLPersister;
import com.mitetia.sdk.common.eventLogging.publishing.IngestionEventPublisher;
import com.mitetia.sdk.common.network.Callback;
import com.mitetia.sdk.common.threading.SequentialAsyncTask;

/**
 * This class is used to log events to the local database and the events endpoint.
 */
public class EventLogger {

    /**
     * All state is static and shared across the process. A null context means no initialization
     * has happened yet.
     */
    private static Context context;
    private static IngestionEventPublisher publisher;
    private static EventRepository repository;
    private static IngestionPayload payload;

    /**
     * Build the static observable and its internal repositories
     *
     * @param context Android applicationContext
     */
    private static void completeInitialize(Context context, EventRepository eventRepository) {
        EventLogger.context = context;

        publisher = new IngestionEventPublisher();
        repository = eventRepository;
        payload = new IngestionPayload(EventLogger.context);

    }

    /**
     * The repository is created on the first call and reused afterwards. Later calls return the
     * same repository even if they pass a different context.
     */
    public static EventRepository getRepository(Context context) {
        if (repository == null) {
            repository = new SQLPersister(context);
        }
        return repository;
    }

    /**
     * Create resources required to transport events
     *
     * @param context Android applicationContext
     */
    public static void initialize(final Context context) {
        // The check uses context, which is only set once the background task runs, or by
        // initializeAsStub. After initializeAsStub this returns without creating the publisher or
        // payload.
        if (EventLogger.context == null) {
            new SequentialAsyncTask() {
                @Override
                protected void doInBackground(Object[] params) {
                    completeInitialize(context, getRepository(context));
                }
            }.execute();
        }
    }

    /**
     * Initialize as not a real initializer; call this to take a static reference to the app context and use it later
     * on a getRepository call.
     *
     * @param context
     */
    public static void initializeAsStub(Context context) {
        // This leaves publisher, payload and repository unset, so logEvent only logs a warning
        // until completeInitialize runs.
        EventLogger.context = context;
    }

    public static void initializeForTest(Context context, EventRepository eventRepository) {
        completeInitialize(context, eventRepository);
    }

    /**
     * Add an Event to the payload for sending and persisting to the database.
     *
     * @param newEvent the Event to log
     */
    public static void logEvent(final BaseEvent newEvent) {
        // When the SERVICE_NAME system property is set, events that report invalidInJobQueue, such
        // as SDKStarted, are dropped before anything is queued.
        if (System.getProperty("SERVICE_NAME") != null && newEvent.invalidInJobQueue()) {
            return;
        }
        new SequentialAsyncTask() {

            @Override
            protected void doInBackground(Object[] params) {

                Logging.foreSeeLog(Logging.LogLevel.DEBUG, LogTags.EVENTS, "Logging " + newEvent.getEventType());

                // The event is persisted before it is added to the payload and published, so a
                // failed send still leaves it in the repository.
                if (payload != null && repository != null) { // make sure we aren't in a "not initialized" state.
                    repository.persistEvent(newEvent);
                    payload.addEvent(newEvent);

                    publisher.sendPayload(context, repository);

                } else {
                    Logging.foreSeeLog(Logging.LogLevel.WARN, LogTags.EVENTS,
                            String.format("Logger has not been initialized; %s will not be registered."
                                    + " Please call EventLogger.initialize() before EventLogger.logEvent", newEvent.getEventType()));
                }
            }
        }.execute();
    }

    /**
     * Handle a failed payload transmit by clearing the repository on a client error.
     *
     * @param error A {@link Callback.TransmitError} indicating the type of error
     */
    public static void onPayloadFailed(final Callback.TransmitError error) {
        new SequentialAsyncTask() {
            @Override
            protected void doInBackground(Object[] params) {
                // Only a client error clears the repository. Other errors keep the stored events
                // for a later send.
                if (error == Callback.TransmitError.ClientError) {
                    repository.clear();
                }
            }
        }.execute();
    }

    /**
     * Handle a successful payload transmit by clearing cached data as necessary.
     *
     * @param payload
     */
    public static void onPayloadSent(final IngestionPayload payload) {
        new SequentialAsyncTask() {
            @Override
            protected void doInBackground(Object[] params) {
                // This removes only the events contained in the sent payload. Events logged since
                // then stay stored.
                repository.clearEvents(payload);
            }
        }.execute();
    }


    /**
     * Wipe the static observable for a clean start.  Test state hygiene utility.
     */
    public static void tearDown() {
        // Once context is null again, the next initialize call runs a full initialization.
        context = null;
        publisher = null;
        repository = null;
        payload = null;
    }
}
