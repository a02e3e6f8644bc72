/*
 * Declares no methods, so it serves only as a type.
 */
package com.mitetia.sdk.common.provider;

public interface RecordingContextServiceProvider {
}
