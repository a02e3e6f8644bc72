package com.mitetia.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.mitetia.sdk.common.Logging;
import com.mitetia.sdk.common.eventLogging.EventLogger;
import com.mitetia.sdk.common.provider.CoreServiceProviderCollection;
import com.mitetia.sdk.common.stateTracking.StateManager;
import com.mitetia.sdk.common.threading.SequentialExecution;
import com.mitetia.sdk.cxMeasure.tracker.TrackingContext;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import stubs.StandInServers;

/**
 * Runs the SDK the way a host app does, inside Robolectric. The SDK keeps its state in statics,
 * which Robolectric does not reset between tests: reset() returns them to a fresh process's.
 * The stand-in servers run for the whole test JVM; BASE_URL and CX_URL point at them.
 */
public final class SdkTestSupport {
    public static final StandInServers SERVERS = startServers(100);
    public static final StandInServers NOT_IN_POOL = startServers(0);

    private SdkTestSupport() {
    }

    private static StandInServers startServers(int percent) {
        try {
            return StandInServers.start(0, percent);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String url(StandInServers servers) {
        return "http://127.0.0.1:" + servers.port();
    }

    public static void useServers(StandInServers servers) {
        System.setProperty("BASE_URL", url(servers));
        System.setProperty("CX_URL", url(servers) + "/");
    }

    /**
     * Forgets the SDK's static state, as a new process would; kept preferences stay.
     */
    public static void reset() throws Exception {
        drain();
        useServers(SERVERS);
        ForeSee.setSkipPoolingCheck(false);
        ForeSee.setDebugLogEnabled(false);
        Logging.setDebugLogEnabled(false);
        ForeSee.instance = null;
        ForeSeeBase.config = null;
        ForeSeeBase.productList.clear();
        ForeSeeBase.clearUnsubmittedRunnableQueue();
        ForeSeeCxMeasure.instance = null;
        ForeSeeLifecycleCallbacks.internalLifecycleObservers.clear();
        setStatic(TrackingContext.class, "instance", null);
        setStatic(StateManager.class, "instance", null);
        CoreServiceProviderCollection.getInstance().setTrackingContextProvider(null);
        EventLogger.tearDown();
        // A new process registers its lifecycle callbacks anew: drop the earlier start's.
        Field callbacks = Application.class.getDeclaredField("mActivityLifecycleCallbacks");
        callbacks.setAccessible(true);
        ((java.util.List<?>) callbacks.get(application())).clear();
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /**
     * Lets the SDK's executor and the main looper run until both are idle.
     */
    public static void drain() throws Exception {
        for (int i = 0; i < 5; i++) {
            SequentialExecution.getGlobalSequentialExecutor().submit(new Runnable() {
                @Override
                public void run() {
                }
            }).get();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    public static void await(BooleanSupplier condition) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            Thread.sleep(20);
            drain();
        }
    }

    /**
     * Starts the SDK with the JSON configuration and waits for its answer: true when ready.
     */
    public static boolean startWithJson(String json) throws Exception {
        final AtomicReference<Boolean> ready = new AtomicReference<>();
        ForeSee.startWithConfigurationJSON(application(), json, listener(ready));
        await(() -> ready.get() != null);
        return ready.get();
    }

    public static ForeSee.ForeSeeSDKConfigurationListener listener(final AtomicReference<Boolean> ready) {
        return new ForeSee.ForeSeeSDKConfigurationListener() {
            @Override
            public void onSDKReady() {
                ready.set(true);
            }

            @Override
            public void onFailedInitializingSDK() {
                ready.set(false);
            }
        };
    }

    public static Application application() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * A listener of the given interface that records the names of the calls it gets.
     */
    public static <T> T recorder(Class<T> type, final List<String> calls) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            calls.add(method.getName());
            return null;
        }));
    }

    /**
     * Waits for the next activity the SDK starts.
     */
    public static Intent nextStartedActivity() throws Exception {
        final AtomicReference<Intent> intent = new AtomicReference<>();
        await(() -> intent.updateAndGet(i -> i != null ? i : shadowOf(application()).getNextStartedActivity()) != null);
        return intent.get();
    }
}
