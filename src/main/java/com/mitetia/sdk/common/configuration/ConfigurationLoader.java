/*
 * Turns JSON text into a Configuration with one shared Gson. The one-argument loader reads the
 * default asset and returns null on a read or JSON syntax error, logging it whatever the debug
 * flag. The path loader reads a whole asset as UTF-8 text and lets those errors reach the caller.
 * loadWithoutMeasures gives a configuration whose only key is an empty measure list.
 */
package com.mitetia.sdk.common.configuration;

import android.content.Context;

import com.mitetia.sdk.common.Logging;
import com.mitetia.sdk.common.constants.LogTags;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

/**
 * Builds a Configuration from JSON: from the app's assets, from text, or with no measures.
 */
public class ConfigurationLoader {
    public static final String DEFAULT_CONFIGURATION_FILE = "cx_configuration.json";
    private static final String NO_MEASURES_CONFIGURATION = "{\"measures\": []}";
    private static ConfigurationLoader instance;
    private final Gson gson = new Gson();

    /**
     * Created lazily under the class lock, so concurrent first calls share one instance.
     */
    public static synchronized ConfigurationLoader getInstance() {
        if (instance == null) {
            instance = new ConfigurationLoader();
        }
        return instance;
    }

    /**
     * Null when the default asset is missing or malformed.
     */
    public Configuration loadFromConfigFile(Context context) {
        try {
            return loadFromConfigFile(context, DEFAULT_CONFIGURATION_FILE);
        } catch (IOException | JsonSyntaxException e) {
            Logging.alwaysLog(Logging.LogLevel.ERROR, LogTags.CONFIG, "Unable to load " + DEFAULT_CONFIGURATION_FILE + ": " + e.getMessage());
            return null;
        }
    }

    public Configuration loadFromConfigFile(Context context, String path) throws IOException {
        try (InputStream stream = context.getAssets().open(path);
             Scanner scanner = new Scanner(stream, "UTF-8").useDelimiter("\\A")) {
            // The \A delimiter makes the whole stream a single token; an empty asset gives empty
            // text and so a null Configuration, which is returned without a log line.
            return loadFromJSON(scanner.hasNext() ? scanner.next() : "");
        }
    }

    /**
     * Gson's null for empty text; JsonSyntaxException when malformed.
     */
    public Configuration loadFromJSON(String json) {
        return gson.fromJson(json, Configuration.class);
    }

    public Configuration loadWithoutMeasures() {
        return loadFromJSON(NO_MEASURES_CONFIGURATION);
    }
}
