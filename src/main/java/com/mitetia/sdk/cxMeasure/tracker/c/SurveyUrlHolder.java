/*
 * Keeps a lazily created shared instance and checks whether a URL contains the static process
 * address anywhere in it. That address field is public and can be reassigned.
 */
package com.mitetia.sdk.cxMeasure.tracker.c;

public class SurveyUrlHolder {

    public static String processUrl = "https://cx.sdk-vendor.example/survey/process";
    private static SurveyUrlHolder instance;

    public static SurveyUrlHolder getInstance() {
        if(instance == null) {
            instance = new SurveyUrlHolder();
        }
        return instance;
    }

    public boolean containsProcessUrl(String url) {
        return url.contains(processUrl);
    }
}
