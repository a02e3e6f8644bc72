/*
 * Supplies fixed addresses and codes for requests. The base and CX addresses can be overridden
 * with the JVM system properties BASE_URL and CX_URL. The survey base address is built from the CX
 * one.
 */
package com.mitetia.sdk.cxMeasure.tracker.c;

import com.mitetia.sdk.common.configuration.SurveyStyle;

public class UrlProvider {
    public String getBaseUrl(){
        return System.getProperty("BASE_URL", "https://s.sdk-vendor.example");
    }

    /**
     * Styles other than MODERN and LEGACY fall through to an empty string. A null style throws
     * NullPointerException at the switch.
     */
    public String getSurveyUrl(SurveyStyle style) {
        String surveyUrl = "";
        switch(style) {
            case MODERN:
                surveyUrl = "https://cxsurvey.sdk-vendor.example/sv?";
                break;
            case LEGACY:
                surveyUrl = "https://cx.sdk-vendor.example/survey/display?";
                break;
            default:
                break;
        }
        return surveyUrl;
    }

    public String getPlatformCode(){
        return "12";
    }

    public String getVersion(){
        return "5.1.1";
    }

    public String getCxUrl() {
        return System.getProperty("CX_URL", "https://cx.sdk-vendor.example/");
    }

    /**
     * Appends "survey/" directly, so an overriding CX_URL must end with a slash.
     */
    public String getSurveyBaseUrl() {
        return getCxUrl() + "survey/";
    }
}
