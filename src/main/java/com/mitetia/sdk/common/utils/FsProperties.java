package com.mitetia.sdk.common.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The FsProperties contains URL, protocol and version information used by the SDK.
 * All of these values are assigned in the lazyInitializeProperties method of this class.
 * Obtain the shared instance through the instance() method.
 */

public class FsProperties {

    /**
     * Created lazily by instance() and cleared by tearDown.
     */
    private static FsProperties instance = null;
    protected String urlBase;
    protected String protocol;
    private String version;

    private FsProperties() {
        lazyInitializeProperties();
    }

    /**
     * returns instance of the FsProperties necessary for determining the SDKs behavior.
     *
     * @return the built instance of the FsProperties
     */
    public static FsProperties instance() {
        if (instance == null)
            instance = new FsProperties();
        return instance;
    }

    /**
     * Resets urlBase and protocol, so overrides from the setters last only until tearDown and the
     * next instance().
     */
    private void lazyInitializeProperties() {
        urlBase = "record.analytics.example";
        protocol = "https";
        setVersion("5.1.1");
    }

    /**
     * Build version of this sdk.
     *
     * @return the build version string.
     */
    public String getBuildVersion() {
        return "5.1.1";
    }

    public String getEnv() {
        return "PROD";
    }

    public String getEventContentType() {
        return "text/plain";
    }

    public float getFreeSpaceLimit() {
        return 10; // 10% free space left
    }

    /**
     * Version number that indicates the version of json to produce
     *
     * @return integer value of the json version.
     */
    public int getJsonVersion() {
        return 1;
    }

    public String getProtocol() {
        return protocol;
    }

    public float getStorageLimit() {
        return 80; // 80% of total storage
    }

    /**
     * Appends the REST path to the domain, as in "record.analytics.example/rec/rest".
     */
    public String getUrlBase() {
        return urlBase + "/rec/rest";
    }

    public String getUrlDomain() {
        return urlBase;
    }

    /**
     * Version number of the SDK, as extracted by setVersion.
     *
     * @return the current release version of this SDK
     */
    public String getVersion() {
        return version;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public void setUrlBase(String urlBase) {
        this.urlBase = urlBase;
    }

    /**
     * Keeps the first numeric match; "5.1.1-beta" yields "5.1.1". If nothing matches, the previous
     * version stays.
     */
    public void setVersion(String version) {
        final String pattern = "[0-9]+.[0-9]+.[0-9]+|[0-9]+.[0-9]+|[0-9]+";
        Pattern regexPattern = Pattern.compile(pattern);
        Matcher matcher = regexPattern.matcher(version);
        if (matcher.find()) {
            this.version = matcher.group();
        }
    }

    /**
     * The next instance() call builds a fresh object with the default values.
     */
    public void tearDown() {
        instance = null;
    }
}
