package com.mitetia.sdk.internal;

import android.app.Application;
import android.text.TextUtils;

import com.mitetia.sdk.cxMeasure.tracker.TrackingContext;

import java.util.Map;

/**
 * The CX Measure calls behind ForeSeeCxMeasure. The CPP calls change the tracker's current
 * configuration.
 */
public class ForeSeeCxMeasureFacade {
    private TrackingContext tracker;

    protected ForeSeeCxMeasureFacade() {
    }

    public ForeSeeCxMeasureFacade(Application application, TrackingContext tracker) {
        this.tracker = tracker;
    }

    public TrackingContext getTracker() {
        return tracker;
    }

    public void addCPPValue(String key, String value) {
        cpps().put(key, value);
    }

    /**
     * Appends to an existing value with a comma, else sets it.
     */
    public void appendCPPValue(String key, String value) {
        String current = cpps().get(key);
        cpps().put(key, current == null ? value : current + "," + value);
    }

    public void setCPPValueFromArray(String key, String[] values) {
        cpps().put(key, TextUtils.join(",", values));
    }

    public void removeCPPValue(String key) {
        cpps().remove(key);
    }

    private Map<String, String> cpps() {
        return tracker.getCurrentConfiguration().getCpps();
    }
}
