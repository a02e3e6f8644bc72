/*
 * Delays and merges event uploads. Each sendPayload call stores the context, cancels any pending
 * send and schedules a new one 15 seconds later on a single-thread scheduler. When the task fires,
 * the repository builds the payload, which is serialized with the transmission Gson and posted as
 * JSON. The callback then reports success or failure to EventLogger. The context field is shared
 * between callers and the scheduled task under the object's lock, and payloadSnapshot links each
 * send to its result callback.
 */
package com.mitetia.sdk.common.eventLogging.publishing;

import android.content.Context;

import com.mitetia.sdk.common.Logging;
import com.mitetia.sdk.common.configuration.ConfigurationStub;
import com.mitetia.sdk.common.constants.LogTags;
import com.mitetia.sdk.common.eventLogging.EventLogger;
import com.mitetia.sdk.common.eventLogging.model.IngestionPayload;
import com.mitetia.sdk.common.eventLogging.persistence.EventRepository;
import com.mitetia.sdk.common.eventLogging.serialization.EventLoggerSerializer;
import com.mitetia.sdk.common.network.Callback;
import com.mitetia.sdk.common.network.HeaderSet;
import com.mitetia.sdk.common.network.HttpPostClient;
import com.mitetia.sdk.common.provider.ServiceProviderFactory;
import com.mitetia.sdk.common.threading.ScheduledSingleThreadExecutor;
import com.google.gson.Gson;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class IngestionEventPublisher implements EventPublisher {
    private static final String INGESTION_VERSION = "1.0.0-Android";
    private static final String CONTENT_TYPE = "application/json";
    /**
     * Delay in seconds, because schedule is called with TimeUnit.SECONDS: each new sendPayload
     * call restarts the full 15 s wait.
     */
    private static final int SUBMISSION_PERIOD = 15;

    /**
     * Written by transmitPayload just before the POST and read by onSuccess, so success reports
     * whichever payload the most recent transmitPayload call stored.
     */
    private IngestionPayload payloadSnapshot;
    private ScheduledSingleThreadExecutor executor = new ScheduledSingleThreadExecutor();
    private ScheduledFuture<?> scheduledFuture;
    HttpPostClient publisher = new HttpPostClient();

    /**
     * Receives the HTTP outcome of executeJson and forwards it to EventLogger, which uses it to
     * decide what happens to the stored events.
     */
    Callback transmitResultCallback = new Callback() {
        @Override
        public void onSuccess() {
            Logging.log(Logging.LogLevel.DEBUG, LogTags.EVENTS, "Payload transmitted successfully");
            EventLogger.onPayloadSent(payloadSnapshot);
        }
        @Override
        public void onFailure(TransmitError errorType, String errorText, boolean noRetry) {
            Logging.log(Logging.LogLevel.DEBUG, LogTags.EVENTS, String.format("Payload transmission failed : %s : %s", errorType, errorText));
            EventLogger.onPayloadFailed(errorType);
        }
    };

    /**
     * True only while a scheduled submission is neither cancelled nor finished; a task that is
     * already running is not done, so it also counts. Example: sendPayload at t=0 and again at t=5
     * s reports true the second time.
     */
    boolean eventsQueued() {
        return (this.scheduledFuture != null && !this.scheduledFuture.isCancelled() && !this.scheduledFuture.isDone());
    }

    void queueSubmission(final EventRepository repository) {
        //Always replace a currently held up submission.
        if(this.scheduledFuture != null) {
            // cancel(true) also interrupts a task that is already running, not just one still
            // waiting.
            scheduledFuture.cancel(true);
        }
        //Configuration in tests is a "stub", which requires us to do nothing.
        if(ServiceProviderFactory.getTrackingContextServiceProvider().getCurrentConfiguration() instanceof ConfigurationStub) {
            return;
        }

        // Taken now, so a send still running from an earlier submission cannot clear it first.
        final Context taskContext = context;
        Runnable transmitTask = new Runnable() {
            @Override
            public void run() {
                // The repository is read when the task fires, not when it is queued, so events
                // logged during the delay are included. The field is cleared after the send so
                // the context is not held between submissions.
                transmitPayload(repository.retrievePayload(taskContext));
                synchronized (IngestionEventPublisher.this) {
                    context = null;
                }
            }
        };
        // Keeps the newest future so the next call can cancel it and eventsQueued can inspect it.
        this.scheduledFuture = executor.schedule(transmitTask, SUBMISSION_PERIOD, TimeUnit.SECONDS);
    }
    /**
     * Set by sendPayload and cleared by the task, both while holding this object's lock;
     * queueSubmission reads it from inside synchronized sendPayload.
     */
    private Context context;

    @Override
    public synchronized boolean sendPayload(Context context, EventRepository repository) {
        this.context = context;
        boolean eventsQueued;
        //Nothing is queued while the SERVICE_NAME system property is set
        if(System.getProperty("SERVICE_NAME") != null) {
            eventsQueued = false;
        } else {
            // Read before queueSubmission runs; afterwards the freshly scheduled future would make
            // this always true.
            eventsQueued = this.eventsQueued();
            this.queueSubmission(repository);
        }
        return eventsQueued;
    }

    void transmitPayload(IngestionPayload payload) {
        // The endpoint can be overridden through the INGESTION_URL system property; otherwise the
        // built-in address is used.
        transmitPayload(System.getProperty("INGESTION_URL", "https://analytics.sdk-vendor.example/ingest/events"), payload);
    }

    void transmitPayload(String apiEndpoint, IngestionPayload payload) {
        // Stored before posting so the asynchronous onSuccess passes this same payload to
        // EventLogger.
        this.payloadSnapshot = payload;
        Gson gson = EventLoggerSerializer.transmissionSerializer();
        String json = gson.toJson(payload);

        Logging.log(Logging.LogLevel.DEBUG, LogTags.EVENTS, "Transmitting payload:" + json);
        HeaderSet headerSet = new HeaderSet().addContentType(CONTENT_TYPE).addHeader("Request-API-Version", INGESTION_VERSION);

        publisher.executeJson(apiEndpoint, json, transmitResultCallback, headerSet, true);
    }
}
