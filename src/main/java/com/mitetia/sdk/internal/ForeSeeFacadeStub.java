package com.mitetia.sdk.internal;

/**
 * Used below the minimum API level: does nothing.
 */
public class ForeSeeFacadeStub extends ForeSeeFacade {
    @Override
    public void setDebugLogEnabled(boolean debugLogEnabled) {
    }
}
