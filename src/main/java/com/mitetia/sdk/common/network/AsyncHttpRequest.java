package com.mitetia.sdk.common.network;

import android.os.AsyncTask;

import com.mitetia.sdk.common.Logging;
import com.mitetia.sdk.common.constants.LogTags;
import com.mitetia.sdk.common.utils.Util;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * <p>
 *     Enables execution of Http requests on async tasks. Derives from the android-provided
 *     async task and uses it for executing the request.
 * </p>
 */
public class AsyncHttpRequest extends AsyncTask<String, Void, String> {
    private RequestCallback callback;
    private int statusCode = 0;

    /**
     * Creates the request; the only requirement here is a callback for returning
     * results.
     *
     * @param callback {@link RequestCallback} object that defines the contract for handling
     *                   the generated data.
     */
    public AsyncHttpRequest(RequestCallback callback) {
        this.callback = callback;
    }

    @Override
    protected String doInBackground(String... params) {
        // Names the thread after the last 30 characters of the first URL, e.g. a 50-character URL
        // gives characters 20 to 49. An empty params array throws here.
        Thread.currentThread().setName(getClass().getSimpleName() + ":" + params[0].substring(Math.max(0, params[0].length() - 30), params[0].length()));
        String resultString = "";
        HttpURLConnection httpConnection = null;
        BufferedReader reader = null;
        for (String urlString : params) {
            try {
                // Set up the Http connection
                URL url = new URL(urlString);
                httpConnection = (HttpURLConnection) url.openConnection();
                // Reading the response code is what opens the connection and sends the GET.
                statusCode = httpConnection.getResponseCode();

                // Only exactly 200 counts as success; any other code, including other 2xx, ends
                // the whole run with null and leaves that code in statusCode for onPostExecute.
                if (statusCode == HttpURLConnection.HTTP_OK) {
                    InputStream response = new BufferedInputStream(httpConnection.getInputStream());
                    reader = new BufferedReader(new InputStreamReader(response));
                    String resultLine;
                    while ((resultLine = reader.readLine()) != null) {
                        // Line breaks are dropped, and bodies of several URLs are joined in order
                        // into one string.
                        resultString = resultString + resultLine;
                    }
                } else {
                    return null;
                }
            } catch (Exception e) {
                Logging.log(Logging.LogLevel.ERROR, LogTags.CAPTURE, e.getMessage(), e);
                return null;
            } finally {
                if (httpConnection != null) {
                    httpConnection.disconnect();
                }
                Util.closeResource(reader);
            }
        }
        return resultString;
    }

    @Override
    protected void onPostExecute(String result) {
        // A null result is a failure even when the last recorded status code is 200, as when a
        // body can't be read or a later URL can't be reached.
        if (result != null && statusCode == HttpURLConnection.HTTP_OK) {
            this.callback.onSuccess(result);
        } else {
            this.callback.onFailure(statusCode);
        }
    }
}
