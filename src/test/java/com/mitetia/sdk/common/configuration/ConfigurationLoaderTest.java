/*
 * Checks the configuration loader directly, without starting the SDK. A named file that is missing
 * or malformed throws, empty JSON text gives null, and keys left out of the JSON take default
 * values.
 */
package com.mitetia.sdk.common.configuration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.graphics.Color;

import com.google.gson.JsonSyntaxException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

/**
 * How a configuration loads, fails to load, and what unset keys mean.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfigurationLoaderTest {
    private final ConfigurationLoader loader = ConfigurationLoader.getInstance();

    @Test
    public void aMissingOrMalformedFileThrowsAndEmptyTextGivesNull() throws Exception {
        try {
            // The two failures raise different exception types: IOException for a missing file,
            // and Gson's JsonSyntaxException for malformed content.
            loader.loadFromConfigFile(RuntimeEnvironment.getApplication(), "missing.json");
            fail();
        } catch (IOException expected) {
        }
        try {
            loader.loadFromConfigFile(RuntimeEnvironment.getApplication(), "malformed.json");
            fail();
        } catch (JsonSyntaxException expected) {
        }
        assertNull(loader.loadFromJSON(""));
        // The no-argument load reads the default file. loadWithoutMeasures gives an empty measure
        // list, not null.
        assertNotNull(loader.loadFromConfigFile(RuntimeEnvironment.getApplication()));
        assertTrue(loader.loadWithoutMeasures().getMeasures().isEmpty());
    }

    @Test
    public void unsetKeysTakeTheirDefaults() {
        // Only surveyId and pageViews are given, so the other count limits are unset and read as
        // Integer.MAX_VALUE.
        Configuration configuration = loader.loadFromJSON("{\"measures\": [{\"surveyId\": \"s\", \"pageViews\": 3}]}");
        MeasureConfigurationInternal measure = configuration.getMeasures().get(0);
        assertEquals(3, measure.getMaxPageViews());
        assertEquals(Integer.MAX_VALUE, measure.getMaxLaunchCount());
        assertEquals(Integer.MAX_VALUE, measure.getMaxDaysSinceFirstLaunch());
        assertTrue(measure.getCombinedCriteria().isEmpty());
        assertEquals(SurveyStyle.LEGACY, measure.getSurveyStyle());
        assertEquals(IConfiguration.NotificationType.IN_SESSION, configuration.getNotificationType());
        // An unset base color stays null as a string, but its color code falls back to a built-in
        // default. A given hex string is parsed, so #FF0000 yields Color.RED.
        assertNull(configuration.getInvite().getBaseColor());
        assertEquals(Color.parseColor("#0B5DA7"), configuration.getInvite().getBaseColorCode());
        assertEquals(Color.RED, loader.loadFromJSON("{\"invite\": {\"baseColor\": \"#FF0000\"}}").getInvite().getBaseColorCode());
    }
}
