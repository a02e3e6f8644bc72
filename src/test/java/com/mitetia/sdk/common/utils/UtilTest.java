package com.mitetia.sdk.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mitetia.sdk.common.configuration.ContactType;
import com.mitetia.sdk.common.configuration.IConfiguration;
import com.mitetia.sdk.common.configuration.ConfigurationLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The rules of Util that the flows rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilTest {
    @Test
    public void contactDetailsAreCheckedForTheirTypeAndTheTypeIsGuessedInOrder() {
        assertTrue(Util.isContactDetailsValidForType(ContactType.Email, "user@example.com"));
        assertFalse(Util.isContactDetailsValidForType(ContactType.Email, "user@"));
        assertTrue(Util.isContactDetailsValidForType(ContactType.PhoneNumber, "+1 555 123 4567"));
        assertFalse(Util.isContactDetailsValidForType(ContactType.PhoneNumber, "call me"));
        assertFalse(Util.isContactDetailsValidForType(ContactType.Email, "   "));
        assertFalse(Util.isContactDetailsValidForType(ContactType.Unknown, "user@example.com"));
        assertEquals(ContactType.Email, Util.getContactTypeForString("user@example.com"));
        assertEquals(ContactType.PhoneNumber, Util.getContactTypeForString("5551234567"));
        assertEquals(ContactType.Unknown, Util.getContactTypeForString("?"));
    }

    @Test
    public void encodeTurnsSpacesAndPlusIntoPercent2B() {
        assertEquals("a%2Bb%2Bc%26d", Util.encode("a b+c&d"));
        assertEquals(null, Util.encode(null));
    }

    @Test
    public void theAppNameComesFromTheConfigurationElseTheAppsLabel() {
        StringsProvider strings = new DefaultStringsProvider(RuntimeEnvironment.getApplication());
        IConfiguration named = ConfigurationLoader.getInstance().loadFromJSON("{\"appName\": \"Demo\"}");
        assertEquals("Demo", Util.getPredefinedAppName(RuntimeEnvironment.getApplication(), named, strings));
        IConfiguration unnamed = ConfigurationLoader.getInstance().loadFromJSON("{}");
        String label = RuntimeEnvironment.getApplication().getPackageManager()
                .getApplicationLabel(RuntimeEnvironment.getApplication().getApplicationInfo()).toString();
        assertEquals(label, Util.getPredefinedAppName(RuntimeEnvironment.getApplication(), unnamed, strings));
    }
}
