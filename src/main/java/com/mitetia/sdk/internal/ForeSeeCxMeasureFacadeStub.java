package com.mitetia.sdk.internal;

/**
 * Used below the minimum API level: no tracker, and the CPP calls do nothing.
 */
public class ForeSeeCxMeasureFacadeStub extends ForeSeeCxMeasureFacade {
    @Override
    public void addCPPValue(String key, String value) {
    }

    @Override
    public void appendCPPValue(String key, String value) {
    }

    @Override
    public void setCPPValueFromArray(String key, String[] values) {
    }

    @Override
    public void removeCPPValue(String key) {
    }
}
