/*
 * Checks Util's standalone helpers under Robolectric: contact-detail validation and type guessing,
 * URL encoding, rejection of JSON values of the wrong kind, multi-column reads through a SQLite
 * helper, and the choice of app name. Each test builds its own inputs, so the tests can run in any
 * order.
 */
package com.mitetia.sdk.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mitetia.sdk.common.configuration.ContactType;
import com.mitetia.sdk.common.configuration.IConfiguration;
import com.mitetia.sdk.common.configuration.ConfigurationLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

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
        // A blank detail is rejected rather than passed on. The Unknown type rejects even a
        // well-formed address, so only a concrete type can pass.
        assertFalse(Util.isContactDetailsValidForType(ContactType.Email, "   "));
        assertFalse(Util.isContactDetailsValidForType(ContactType.Unknown, "user@example.com"));
        assertEquals(ContactType.Email, Util.getContactTypeForString("user@example.com"));
        assertEquals(ContactType.PhoneNumber, Util.getContactTypeForString("5551234567"));
        // A string that fits neither pattern, such as a lone question mark, yields Unknown rather
        // than null.
        assertEquals(ContactType.Unknown, Util.getContactTypeForString("?"));
    }

    @Test
    public void encodeKeepsSpacesApartFromPlus() {
        // A space becomes %20 and a literal plus becomes %2B, so a decoder cannot confuse the two.
        // The ampersand becomes %26, so the value cannot split a query string. A plain URLEncoder
        // would write the space as a plus.
        assertEquals("a%20b%2Bc%26d", Util.encode("a b+c&d"));
        // Null passes straight through instead of throwing.
        assertEquals(null, Util.encode(null));
    }

    @Test
    public void theValidatorRejectsUnreadableValuesInsteadOfThrowing() {
        // Three keys whose values are the wrong kind for what is expected: a string where a number
        // is wanted, an object, and a JSON null where a string is wanted.
        JsonObject json = JsonParser.parseString("{\"text\": \"abc\", \"object\": {}, \"null\": null}").getAsJsonObject();
        // True means rejected; the validator must return it instead of letting the Gson conversion
        // throw.
        assertTrue(JsonValidator.rejectValueIfNotEquals(json, "text", 1, "not a number"));
        assertTrue(JsonValidator.rejectValueIfNotEquals(json, "object", 1, "not a number"));
        assertTrue(JsonValidator.rejectValueIfNotEquals(json, "null", "x", "not a string"));
    }

    @Test
    public void aQueryOfSeveralColumnsReadsWholeLongNumbers() {
        // The anonymous subclass supplies the schema. Its onCreate runs when the database is first
        // opened, so the table exists before addItem writes to it.
        SimplifiedSQLHelper helper = new SimplifiedSQLHelper(RuntimeEnvironment.getApplication(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL(getTableCreationSQL("times", "at INTEGER, name TEXT"));
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        ContentValues row = new ContentValues();
        // This value is beyond the int range, so reading the column as an int would give a
        // different number and fail the comparison with the Long below.
        row.put("at", 1700000000000L);
        row.put("name", "launch");
        helper.addItem("times", row);
        List<List<Object>> rows = helper.getArray(helper.getReadableDatabase(), "times", null, null, new String[]{"at", "name"});
        // Each row comes back as a list of values in the order the columns were requested, with
        // the integer column as a Long and the text column as a String.
        assertEquals(Arrays.asList(1700000000000L, "launch"), rows.get(0));
    }

    @Test
    public void theAppNameComesFromTheConfigurationElseTheAppsLabel() {
        StringsProvider strings = new DefaultStringsProvider(RuntimeEnvironment.getApplication());
        // A configured appName is used as is.
        IConfiguration named = ConfigurationLoader.getInstance().loadFromJSON("{\"appName\": \"Demo\"}");
        assertEquals("Demo", Util.getPredefinedAppName(RuntimeEnvironment.getApplication(), named, strings));
        // Without appName the result must equal the label the package manager reports for the
        // application, which is computed here the same way.
        IConfiguration unnamed = ConfigurationLoader.getInstance().loadFromJSON("{}");
        String label = RuntimeEnvironment.getApplication().getPackageManager()
                .getApplicationLabel(RuntimeEnvironment.getApplication().getApplicationInfo()).toString();
        assertEquals(label, Util.getPredefinedAppName(RuntimeEnvironment.getApplication(), unnamed, strings));
    }
}
