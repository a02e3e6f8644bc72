package com.mitetia.sdk.common.network;

/**
 * Result of an AsyncHttpRequest: the response body, or the status code of a failure.
 */
public interface RequestCallback {
    void onSuccess(String result);

    void onFailure(int statusCode);
}
