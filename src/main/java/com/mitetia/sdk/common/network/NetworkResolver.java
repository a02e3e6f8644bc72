package com.mitetia.sdk.common.network;

import android.support.annotation.WorkerThread;

import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;

public class NetworkResolver {

    /**
     * Gets whether the given URL is resolvable or not.
     * @param urlString The URL to test.
     * @return Whether the URL is resolvable or not.
     */
    @WorkerThread
    public static boolean isResolvable(String urlString) {
        // Does a blocking DNS lookup, hence the worker-thread rule. Only an unknown host or a
        // malformed URL gives false. A URL with an empty host resolves to loopback and gives true.
        boolean resolvable = false;
        try {
            URL url = new URL(urlString);
            InetAddress.getByName(url.getHost());
            // if it got this far without throwing an exception then it must be resolvable
            resolvable = true;
        } catch (UnknownHostException | MalformedURLException e) {
            // no-op
        }
        return resolvable;
    }
}
