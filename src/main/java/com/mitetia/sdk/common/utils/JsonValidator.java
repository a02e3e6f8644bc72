/*
 * Static checks over a Gson JsonObject, each returning true when the value should be rejected and,
 * in that case, logging the caller's message at error level. Each public check reads the key
 * through getValue, may convert it with getValueAsInt or getValueAsString, compares with Util's
 * null-safe equality, and passes the boolean to shouldFailAndLogIfTrue. Callers treat true as
 * failure, so the result reads as "reject", not "valid". Conversion errors are logged and turned
 * into null rather than thrown.
 */
package com.mitetia.sdk.common.utils;

import com.mitetia.sdk.common.Logging;
import com.mitetia.sdk.common.constants.LogTags;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The JsonValidator class provides common utility methods used for validating JSON objects.
 */
public class JsonValidator {

    /**
     * Returns null for a null object, a blank key, or a key not in the object; for a key whose
     * JSON value is null, Gson returns a JsonNull element, not null.
     */
    private static JsonElement getValue(JsonObject json, String key) {
        if (json == null || Util.isBlank(key)) {
            return null;
        }

        return json.get(key);
    }

    /**
     * Returns null when the key is missing or the element cannot be read as an int; for example
     * the JSON string "12" gives 12, while "x" raises NumberFormatException and yields null after
     * logging.
     */
    private static Integer getValueAsInt(JsonObject json, String key) {
        JsonElement value = getValue(json, key);
        if (value == null || Util.isBlank(key)) {
            return null;
        } else {
            try {
                return value.getAsInt();
            } catch (ClassCastException | IllegalStateException | NumberFormatException | UnsupportedOperationException e) {
                Logging.alwaysLog(Logging.LogLevel.ERROR, LogTags.SDK_LIB, "Caught an exception while " +
                        "parsing Configuration json. ex: " + e.getMessage());
            }
        }
        return null;
    }

    private static String getValueAsString(JsonObject json, String key) {
        JsonElement value = getValue(json, key);
        if (value == null || Util.isBlank(key)) {
            return null;
        } else {
            try {
                return value.getAsString();
            } catch (ClassCastException | IllegalStateException | UnsupportedOperationException e) {
                Logging.alwaysLog(Logging.LogLevel.ERROR, LogTags.SDK_LIB, "Caught an exception while " +
                        "parsing Configuration json. ex: " + e.getMessage());
            }
        }
        return null;
    }

    public static boolean rejectIfKeyNotPresent(JsonObject json, String key,
                                                 String errorMessage) {
        // True means reject: the key is absent, json is null, or key is blank.
        return shouldFailAndLogIfTrue(getValue(json, key) == null, errorMessage);
    }

    public static boolean rejectIfKeyPresent(JsonObject json, String key,
                                              String errorMessage) {
        return shouldFailAndLogIfTrue(getValue(json, key) != null, errorMessage);
    }

    public static boolean rejectValueIfEquals(JsonObject json, String key, Integer filterValue,
                                              String errorMessage) {
        // Both sides go through null-safe equality, so a missing key compared with a null
        // filterValue counts as equal and is rejected.
        return shouldFailAndLogIfTrue(Util.compareIntegers(getValueAsInt(json, key), filterValue),
                errorMessage);
    }

    public static boolean rejectValueIfEquals(JsonObject json, String key, String filterValue,
                                              String errorMessage) {
        return shouldFailAndLogIfTrue(Util.compareStrings(getValueAsString(json, key), filterValue),
                errorMessage);
    }

    public static boolean rejectValueIfNotEquals(JsonObject json, String key, Integer filterValue,
                                                 String errorMessage) {
        // A missing or unreadable value compared with a non-null filterValue is unequal, so it is
        // rejected.
        return shouldFailAndLogIfTrue(!Util.compareIntegers(getValueAsInt(json, key), filterValue),
                errorMessage);
    }

    public static boolean rejectValueIfNotEquals(JsonObject json, String key, String filterValue,
                                                 String errorMessage) {
        return shouldFailAndLogIfTrue(!Util.compareStrings(getValueAsString(json, key), filterValue),
                errorMessage);
    }

    public static boolean rejectValueIfNull(JsonObject json, String key,
                                            String errorMessage) {
        // Makes the same check as rejectIfKeyNotPresent.
        return shouldFailAndLogIfTrue(getValue(json, key) == null, errorMessage);
    }

    /**
     * Logs only when input is true and returns input unchanged, so callers can write the condition
     * inline.
     */
    private static boolean shouldFailAndLogIfTrue(boolean input, String message) {
        if (input) {
            Logging.alwaysLog(Logging.LogLevel.ERROR, LogTags.SDK_LIB, message);
        }
        return input;
    }
}
