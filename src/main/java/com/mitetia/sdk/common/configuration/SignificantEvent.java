package com.mitetia.sdk.common.configuration;

/**
 * How often the app reported one significant event.
 */
public class SignificantEvent {
    private int count;

    public int getCount() {
        return count;
    }

    public void increment() {
        count++;
    }
}
