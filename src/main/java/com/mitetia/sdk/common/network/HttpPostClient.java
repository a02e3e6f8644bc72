/*
 * Sends an object or a JSON string as a POST body and reports the outcome to a Callback. execute
 * serialises the object with a shared Gson and passes the JSON to executeJson. executeJson opens
 * the connection, writes the body through prepareBody, then sorts the response code into success
 * or a TransmitError. Only a ConnectException reports willRetry as true; every other failure
 * reports false.
 */
package com.mitetia.sdk.common.network;

import com.mitetia.sdk.common.Logging;
import com.mitetia.sdk.common.constants.LogTags;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpPostClient extends AbstractRestServiceClient {
    /**
     * One Gson instance is shared by every client; Gson instances may be used from several
     * threads.
     */
    private static Gson gson = new Gson();

    @Override
    public void execute(String urlString, Object requestObject, Callback callback, HeaderSet headers, boolean useGzip) {
        String body = gson.toJson(requestObject);
        if (body == null) {
            Logging.log(Logging.LogLevel.ERROR, LogTags.NETWORK, String.format("HTTPPostClient: Error serialising object: %s", requestObject.toString()));
            callback.onFailure(Callback.TransmitError.ClientError, null, false);
        }
        executeJson(urlString, body, callback, headers, useGzip);
    }

    @Override
    public void executeJson(String urlString, String bodyJson, Callback callback, HeaderSet headerSet, boolean useGzip) {
        HttpURLConnection urlConnection = null;

        try {
            Logging.log(Logging.LogLevel.INFO, LogTags.NETWORK, String.format("Http request to %s", urlString));
            URL url = new URL(urlString);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("POST");
            // The body and headers go in first, since getResponseCode below sends the request and
            // no request properties can be set after that.
            prepareBody(urlConnection, bodyJson, headerSet, useGzip);
            int responseCode = urlConnection.getResponseCode();
            // 2xx reports success, 4xx ClientError, 5xx ServerError and other codes such as an
            // unfollowed 3xx UnknownError, all without retry.
            if (responseCode >= 200 && responseCode <= 299) {
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                StringBuilder responseStringBuilder = new StringBuilder();
                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    responseStringBuilder.append(line);
                }
                callback.onSuccess();
            } else if (responseCode >= 400 && responseCode <= 499) {
                callback.onFailure(Callback.TransmitError.ClientError, null, false);
            } else if (responseCode >= 500 && responseCode <= 599) {
                callback.onFailure(Callback.TransmitError.ServerError, null, false);
            } else {
                callback.onFailure(Callback.TransmitError.UnknownError, null, false);
            }
            // The log level depends only on the code reaching 400. For example, a 302 reports
            // UnknownError to the callback but is logged at INFO as "Http response: 302".
            if (responseCode >= 400) {
                Logging.log(Logging.LogLevel.WARN, LogTags.NETWORK, String.format("Request to %s failed with code: %d", urlString, responseCode));
            } else {
                Logging.log(Logging.LogLevel.INFO, LogTags.NETWORK, String.format("Http response: %d", responseCode));
            }
        } catch (Exception e) {
            // A refused connection is the one case the sender is told it will retry.
            if (e instanceof ConnectException) {
                callback.onFailure(Callback.TransmitError.ConnectionRefused, null, true);
            } else {
                // Other exceptions, such as a MalformedURLException from new URL or a read
                // failure, are logged under the CAPTURE tag and reported without retry.
                Logging.log(Logging.LogLevel.ERROR, LogTags.CAPTURE, e.getMessage(), e);
                callback.onFailure(Callback.TransmitError.UnknownError, null, false);
            }
        } finally {
            if (urlConnection != null) {
                try {
                    // For an error status, getInputStream throws an IOException. It is ignored
                    // here so that disconnect still runs.
                    urlConnection.getInputStream().close();
                } catch (IOException e) {
                    // no-op
                }
                urlConnection.disconnect();
            }
        }
    }
}
