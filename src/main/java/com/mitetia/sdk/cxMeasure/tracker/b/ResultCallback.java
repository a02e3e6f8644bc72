/*
 * Receives the outcome of an operation: the result on success or the throwable on failure.
 */
package com.mitetia.sdk.cxMeasure.tracker.b;

public interface ResultCallback<T> {
    void onSuccess( T result );
    void onError( Throwable throwable );
}
