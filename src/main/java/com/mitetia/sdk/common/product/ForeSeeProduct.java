package com.mitetia.sdk.common.product;

/**
 * A product of the SDK, started by ForeSee.
 */
public interface ForeSeeProduct {
    boolean getIsStarted();
}
