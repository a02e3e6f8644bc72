/*
 * Drives the SDK's public start and configuration calls inside Robolectric and checks the
 * tracker's current configuration afterwards. Every test starts from reset static state. It then
 * starts from the default file, a named file or JSON text, and waits until the listener reports
 * ready or failed. The tests cover fallbacks for missing, malformed or empty input, a second start
 * being ignored, run-time replacement, flags, CPP calls made before start, and contact details.
 */
package com.mitetia.sdk;

import static com.mitetia.sdk.SdkTestSupport.application;
import static com.mitetia.sdk.SdkTestSupport.drain;
import static com.mitetia.sdk.SdkTestSupport.listener;
import static com.mitetia.sdk.SdkTestSupport.startWithJson;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.mitetia.sdk.common.Logging;
import com.mitetia.sdk.common.configuration.ContactType;
import com.mitetia.sdk.common.configuration.IConfiguration;
import com.mitetia.sdk.cxMeasure.tracker.TrackingContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Starting the SDK, changing its configuration at run time, CPPs and contact details.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * The client id and the tier=1 CPP differ from the default file's values, so each test can
     * tell which configuration was loaded.
     */
    private static final String JSON = "{\"clientId\": \"json-client\", \"cppParameters\": {\"tier\": \"1\"}}";

    @Before
    public void setUp() throws Exception {
        // Static SDK state survives between Robolectric tests, so each test clears it first;
        // otherwise an earlier test's start would turn this test's start into a no-op.
        SdkTestSupport.reset();
    }

    private static String clientId() {
        return TrackingContext.Instance().getCurrentConfiguration().getClientId();
    }

    /**
     * A null path calls the plain start, which reads the default file; otherwise the named asset
     * file is used. Blocks until the listener sets true or false, and returns that value.
     */
    private static boolean start(String configPath) throws Exception {
        AtomicReference<Boolean> ready = new AtomicReference<>();
        if (configPath == null) {
            ForeSee.start(application(), listener(ready));
        } else {
            ForeSee.startWithConfiguration(application(), configPath, listener(ready));
        }
        SdkTestSupport.await(() -> ready.get() != null);
        return ready.get();
    }

    @Test
    public void startReadsTheDefaultFileAndAddsItsAndTheDeviceCpps() throws Exception {
        assertTrue(start(null));
        assertTrue(ForeSee.isForeSeeStarted());
        assertEquals("example-client", clientId());
        assertEquals("gold", ForeSee.getCPPValue("customer_type"));
        // customer_type comes from the default file, while os and the screen, brand, model and
        // version keys are added from the device.
        assertEquals("Android", ForeSee.getCPPValue("os"));
        assertTrue(ForeSee.getAllCPPs().keySet().containsAll(java.util.Arrays.asList(
                "screen_width", "screen_height", "resolution_width", "resolution_height", "brand_name", "model_name", "os_version")));
    }

    @Test
    public void startWithConfigurationTakesTheFileOrItsFallbacks() throws Exception {
        assertTrue(start("cx_configuration.json"));
        assertEquals("example-client", clientId());

        // Each case needs its own reset, because a start in an already started state would be
        // ignored.
        SdkTestSupport.reset();
        assertTrue("a missing file starts with no measures", start("missing.json"));
        assertNull(clientId());
        assertTrue(TrackingContext.Instance().getConfiguration().getMeasures().isEmpty());

        SdkTestSupport.reset();
        assertTrue("malformed JSON falls back to the default file", start("malformed.json"));
        assertEquals("example-client", clientId());
    }

    @Test
    public void startWithJsonTakesTheTextOrFallsBackOrFails() throws Exception {
        assertTrue(startWithJson(JSON));
        assertEquals("json-client", clientId());

        SdkTestSupport.reset();
        // Truncated JSON acts like a malformed file and falls back to the default file. Empty
        // text, in the next case, makes the start fail instead.
        assertTrue(startWithJson("{\"clientId\": "));
        assertEquals("example-client", clientId());

        SdkTestSupport.reset();
        assertFalse("no configuration loads from empty text", startWithJson(""));
        assertFalse(ForeSee.isForeSeeStarted());
    }

    @Test
    public void aSecondStartDoesNothing() throws Exception {
        assertTrue(startWithJson(JSON));
        AtomicReference<Boolean> second = new AtomicReference<>();
        // This listener is never called, so the test drains instead of awaiting it. It then shows
        // that the first configuration and its tier CPP are unchanged.
        ForeSee.startWithConfigurationJSON(application(), "{\"clientId\": \"other\"}", listener(second));
        drain();
        assertNull(second.get());
        assertTrue(ForeSee.isForeSeeStarted());
        assertEquals("json-client", clientId());
        assertEquals("1", ForeSee.getCPPValue("tier"));
    }

    @Test
    public void updateConfigReplacesTheConfigurationButKeepsItOnMalformedJson() throws Exception {
        // Before any start there is no configuration to replace, so the call returns null.
        assertNull("not started", ForeSee.updateConfig(application(), JSON));
        assertTrue(startWithJson(JSON));

        assertEquals("updated", ForeSee.updateConfig(application(), "{\"clientId\": \"updated\"}").getClientId());
        assertEquals("updated", clientId());
        // Malformed JSON keeps the current configuration and returns it, while useLocalConfig
        // reloads the default file.
        assertEquals("updated", ForeSee.updateConfig(application(), "{\"clientId\": ").getClientId());
        assertEquals("example-client", ForeSee.useLocalConfig(application()).getClientId());
        assertEquals("example-client", clientId());
    }

    @Test
    public void theFlagsReachTheConfigurationAndDebugLoggingSwitchesLogging() throws Exception {
        ForeSee.setDebugLogEnabled(true);
        ForeSee.setSkipPoolingCheck(true);
        // The JSON sets both flags to false, but the values set through the API before the start
        // win in the loaded configuration.
        assertTrue(startWithJson("{\"debugLoggingEnabled\": false, \"skipPoolingCheck\": false}"));
        IConfiguration configuration = TrackingContext.Instance().getCurrentConfiguration();
        assertTrue(configuration.shouldSkipPoolingCheck());
        assertTrue(configuration.isDebugLoggingEnabled());
        assertTrue(ForeSee.isDebugLogEnabled());
        ShadowLog.clear();
        Logging.log(Logging.LogLevel.DEBUG, "test", "while on");

        ForeSee.setDebugLogEnabled(false);
        assertFalse(ForeSee.isDebugLogEnabled());
        assertFalse(configuration.isDebugLoggingEnabled());
        Logging.log(Logging.LogLevel.DEBUG, "test", "while off");
        Logging.alwaysLog(Logging.LogLevel.WARN, "test", "always");
        // Three messages were logged, but the debug one sent after logging was turned off is
        // dropped. Two remain, in order: the one logged while on, then the alwaysLog one.
        assertEquals(2, ShadowLog.getLogsForTag("test").size());
        assertEquals("while on", ShadowLog.getLogsForTag("test").get(0).msg);
        assertEquals("always", ShadowLog.getLogsForTag("test").get(1).msg);
        assertEquals("5.1.1", ForeSee.getVersion());
    }

    @Test
    public void cppCallsMadeBeforeStartAreAppliedAfterIt() throws Exception {
        // With no start yet, these calls are held rather than applied, so nothing can be read
        // back. After the start they replay in order, giving a=1,2 and b=x,y, with no c because c
        // was added and then removed.
        ForeSee.addCPPValue("a", "1");
        ForeSee.appendCPPValue("a", "2");
        ForeSee.setCPPValueFromArray("b", new String[]{"x", "y"});
        ForeSee.addCPPValue("c", "3");
        ForeSee.removeCPPValue("c");
        assertNull(ForeSee.getCPPValue("a"));
        assertNull(ForeSee.getAllCPPs());

        assertTrue(startWithJson(JSON));
        // The held calls are applied on the executor after the start, so the test drains before
        // reading them.
        drain();
        assertEquals("1,2", ForeSee.getCPPValue("a"));
        assertEquals("x,y", ForeSee.getCPPValue("b"));
        Map<String, String> cpps = ForeSee.getAllCPPs();
        assertFalse(cpps.containsKey("c"));
        assertEquals("1", cpps.get("tier"));

        ForeSee.appendCPPValue("d", "only");
        drain();
        assertEquals("only", ForeSee.getCPPValue("d"));
    }

    @Test
    @SuppressWarnings("deprecation")
    public void contactDetailsAreKeptByTypeWithAPreferredOne() throws Exception {
        assertTrue(startWithJson(JSON));
        // Details are kept per contact type; the preferred type decides which one the deprecated
        // no-argument getter returns.
        ForeSee.setContactDetails(ContactType.Email, "user@example.com");
        ForeSee.setContactDetails(ContactType.PhoneNumber, "5551234567");
        ForeSee.setPreferredContactType(ContactType.PhoneNumber);
        drain();
        assertEquals(ContactType.PhoneNumber, ForeSee.getPreferredContactType());
        assertEquals("user@example.com", ForeSee.getContactDetails(ContactType.Email));
        assertEquals(2, ForeSee.getAllContactDetails().size());
        assertEquals("5551234567", ForeSee.getContactDetails());

        // The deprecated one-argument setter stores the value as an email and also makes email the
        // preferred type.
        ForeSee.setContactDetails("other@example.com");
        drain();
        assertEquals(ContactType.Email, ForeSee.getPreferredContactType());
        assertEquals("other@example.com", ForeSee.getContactDetails(ContactType.Email));
        assertEquals("other@example.com", ForeSee.getContactDetails());
    }
}
