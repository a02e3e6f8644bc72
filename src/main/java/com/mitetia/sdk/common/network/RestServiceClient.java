/*
 * The contract for sending a request, either as an object to serialise or as a JSON string that is
 * already built.
 */
package com.mitetia.sdk.common.network;

public interface RestServiceClient {
    void execute(String url, Object request, Callback callback, HeaderSet headerSet, boolean useGzip);

    void executeJson(String url, String request, Callback callback, HeaderSet headerSet, boolean useGzip);
}
