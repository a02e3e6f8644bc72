/*
 * Exercises the event pipeline after a start. Events are logged into the SQLite-backed store, read
 * back as an ingestion payload, posted to the local server the tests share, and removed once sent.
 * Further tests check the store's own rules, that a send requested during another keeps its
 * context, how a refused connection is reported, and that the uncaught exception handler records a
 * crash and passes it on.
 */
package com.mitetia.sdk.common.eventLogging.publishing;

import static com.mitetia.sdk.SdkTestSupport.SERVERS;
import static com.mitetia.sdk.SdkTestSupport.application;
import static com.mitetia.sdk.SdkTestSupport.drain;
import static com.mitetia.sdk.SdkTestSupport.startWithJson;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.mitetia.sdk.SdkTestSupport;
import com.mitetia.sdk.common.eventLogging.EventLogger;
import com.mitetia.sdk.common.eventLogging.model.BaseEvent;
import com.mitetia.sdk.common.eventLogging.model.Event;
import com.mitetia.sdk.common.eventLogging.model.ExceptionEvent;
import com.mitetia.sdk.common.eventLogging.model.IngestionPayload;
import com.mitetia.sdk.common.eventLogging.persistence.EventRepository;
import com.mitetia.sdk.common.eventLogging.persistence.SQLPersister;
import com.mitetia.sdk.common.exception.ForeSeeUncaughtExceptionHandler;
import com.mitetia.sdk.common.network.Callback;
import com.mitetia.sdk.common.network.HeaderSet;
import com.mitetia.sdk.common.network.HttpPostClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Events go into the SQLite store and, read back as a payload, to the ingestion endpoint.
 */
@RunWith(RobolectricTestRunner.class)
public class EventsTest {
    @Before
    public void setUp() throws Exception {
        SdkTestSupport.reset();
    }

    /**
     * Event types are mixed: enum constants for built-in events and plain strings such as
     * fs_features. That is why they are collected as Object.
     */
    private static List<Object> storedTypes() {
        List<Object> types = new ArrayList<>();
        for (BaseEvent event : ((SQLPersister) EventLogger.getRepository(application())).getAllEvents()) {
            types.add(event.getEventType());
        }
        return types;
    }

    @Test
    public void aLoggedEventIsStoredAndItsPayloadReachesTheIngestionEndpoint() throws Exception {
        assertTrue(startWithJson("{\"clientId\": \"events-client\", \"invite\": {\"logo\": \"logo.png\"}}"));
        EventLogger.logEvent(new Event(Event.EventType.Debug));
        drain();
        List<Object> types = storedTypes();
        assertTrue(types.contains(Event.EventType.Debug));
        assertTrue("the loaded configuration's features", types.contains("fs_features"));
        assertTrue(types.contains(Event.EventType.InviteStyle));

        SQLPersister repository = (SQLPersister) EventLogger.getRepository(application());
        // The server is shared by every test in the JVM, so the number of payloads it already
        // holds is noted before sending.
        IngestionPayload payload = repository.retrievePayload(application());
        int sent = SERVERS.payloads.size();
        // The ingestion URL comes from a system property. It points at the local server only for
        // this send and is cleared in finally so it does not leak into later tests.
        System.setProperty("INGESTION_URL", SdkTestSupport.url(SERVERS) + "/ingest/events");
        try {
            new IngestionEventPublisher().transmitPayload(payload);
        } finally {
            System.clearProperty("INGESTION_URL");
        }
        assertEquals(sent + 1, SERVERS.payloads.size());
        Map<String, Object> received = SERVERS.payloads.get(sent);
        assertEquals("events-client", received.get("customerId"));
        assertEquals(payload.getEvents().size(), ((List<?>) received.get("events")).size());
        assertTrue(received.get("events").toString().contains("fs_debug"));

        drain();
        assertTrue("sent events leave the store", storedTypes().isEmpty());
    }

    @Test
    public void theStoreGivesBackEachEventWithItsTypeAndRemovesWhatWasSent() throws Exception {
        assertTrue(startWithJson("{\"clientId\": \"c\"}"));
        drain();
        SQLPersister repository = (SQLPersister) EventLogger.getRepository(application());
        // The start's own events were drained in first, so clearing now leaves only the events
        // stored below.
        repository.clear();
        ExceptionEvent crash = new ExceptionEvent(new IllegalStateException("boom"), true);
        Event other = new Event(Event.EventType.Debug, "survey");
        assertTrue(repository.persistEvent(crash));
        assertTrue(repository.persistEvent(other));
        assertFalse("an event is stored once", repository.persistEvent(other));

        IngestionPayload payload = repository.retrievePayload(application());
        assertEquals(2, payload.getEvents().size());
        assertTrue(payload.getEvents().contains(crash));
        assertTrue(payload.getEvents().contains(other));
        // The crash comes back as an ExceptionEvent, not a plain Event, so each stored event keeps
        // its concrete type when read.
        assertEquals(ExceptionEvent.class, payload.getEvents().get(payload.getEvents().indexOf(crash)).getClass());

        // The Timer event is not in the payload taken earlier. Clearing the payload therefore
        // removes the two sent events and leaves one; a second clear finds neither and returns
        // false.
        repository.persistEvent(new Event(Event.EventType.Timer));
        assertTrue(repository.clearEvents(payload));
        assertEquals(1, repository.getAllEvents().size());
        assertFalse("nothing left to remove", repository.clearEvents(payload));
    }

    @Test
    public void aSendQueuedWhileAnotherIsUnderwayKeepsItsContext() throws Exception {
        assertTrue(startWithJson("{\"clientId\": \"c\"}"));
        EventRepository store = EventLogger.getRepository(application());
        IngestionEventPublisher publisher = new IngestionEventPublisher();
        // The HTTP client is replaced by one that sends nothing, so only the repository calls are
        // observed.
        publisher.publisher = new HttpPostClient() {
            @Override
            public void executeJson(String url, String json, Callback callback, HeaderSet headers, boolean useGzip) {
            }
        };
        List<Object> contexts = new ArrayList<>();
        EventRepository[] repository = new EventRepository[1];
        // Records the context of each retrievePayload call, and on the first one only, asks for a
        // second send in the middle of the run. Every call is then forwarded to the real store.
        repository[0] = (EventRepository) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{EventRepository.class}, (proxy, method, args) -> {
            if (method.getName().equals("retrievePayload") && contexts.add(args[0]) && contexts.size() == 1) {
                // Another event is logged while the first send runs.
                publisher.sendPayload(application(), repository[0]);
            }
            return method.invoke(store, args);
        });
        // The pending send sits in a private field, so the test runs it directly instead of
        // waiting for it to be scheduled.
        Field scheduled = IngestionEventPublisher.class.getDeclaredField("scheduledFuture");
        scheduled.setAccessible(true);
        publisher.sendPayload(application(), repository[0]);
        ((Runnable) scheduled.get(publisher)).run();
        // The second send cancelled the running first one, which interrupted this thread.
        Thread.interrupted();
        ((Runnable) scheduled.get(publisher)).run();
        // Both retrievePayload calls received the application, so the send queued in the middle of
        // the first one kept its context.
        assertEquals(Arrays.asList(application(), application()), contexts);
    }

    @Test
    public void aRefusedConnectionIsReportedAsRefusedWithRetry() {
        List<Object> failures = new ArrayList<>();
        // Nothing listens on loopback port 1, so the connection is refused. The assertion right
        // after the call shows the callback has already run by the time executeJson returns.
        new HttpPostClient().executeJson("http://127.0.0.1:1/ingest/events", "{}", new Callback() {
            @Override
            public void onFailure(TransmitError error, String message, boolean willRetry) {
                failures.add(error);
                failures.add(willRetry);
            }

            @Override
            public void onSuccess() {
            }
        }, new HeaderSet(), true);
        assertEquals(Arrays.asList(Callback.TransmitError.ConnectionRefused, true), failures);
    }

    @Test
    public void anUncaughtExceptionIsRecordedAndHandedOn() throws Exception {
        // Clearing the singleton lets the start install a new handler that takes the default set
        // below as the one to hand exceptions on to.
        Field instance = ForeSeeUncaughtExceptionHandler.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        AtomicReference<Throwable> handedOn = new AtomicReference<>();
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> handedOn.set(throwable));

        assertTrue(startWithJson("{\"clientId\": \"c\"}"));
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        assertSame(ForeSeeUncaughtExceptionHandler.getInstance(), handler);
        RuntimeException crash = new RuntimeException("crash");
        handler.uncaughtException(Thread.currentThread(), crash);
        // The test drains before checking the store, because recording the crash event may run on
        // the executor.
        drain();
        assertSame(crash, handedOn.get());
        assertTrue(storedTypes().contains(Event.EventType.UnhandledException));
    }
}
