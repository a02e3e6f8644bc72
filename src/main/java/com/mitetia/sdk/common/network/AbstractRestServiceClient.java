/*
 * Writes a request body onto an HttpURLConnection for subclasses such as HttpPostClient.
 * prepareBody turns on output with chunked streaming, copies each header into a request property,
 * and marks and wraps the stream in gzip when asked. It then writes the body bytes and closes the
 * stream. It must run before the caller reads the response, because request properties can only be
 * set before the request is sent. An IOException is logged and not rethrown, so callers see a
 * failure only through the response that follows.
 */
package com.mitetia.sdk.common.network;

import com.mitetia.sdk.common.Logging;
import com.mitetia.sdk.common.constants.LogTags;
import com.mitetia.sdk.common.utils.Util;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.zip.GZIPOutputStream;

public abstract class AbstractRestServiceClient implements RestServiceClient {
    protected void prepareBody(HttpURLConnection client, String body, HeaderSet headers, boolean useGzip) {
        OutputStream outStream = null;
        try {
            byte[] bytes = body.getBytes();
            client.setDoOutput(true);
            // A chunk length of 0 selects the default size, so no Content-Length is needed even
            // when gzip makes the final length unknown.
            client.setChunkedStreamingMode(0);
            for (String key : headers.keySet()) {
                client.setRequestProperty(key, headers.get(key));
            }

            if (useGzip) {
                client.setRequestProperty("Content-Encoding", "gzip");
            }

            outStream = new BufferedOutputStream(getOutputStreamForConnection(client, useGzip));
            outStream.write(bytes);
        } catch (IOException e) {
            Logging.log(Logging.LogLevel.ERROR, LogTags.NETWORK, e.toString(), e);
        } finally {
            // Closing flushes the buffer and finishes the gzip stream, writing its trailer;
            // without this the body would be cut short.
            Util.closeResource(outStream, LogTags.NETWORK);
        }
    }

    private OutputStream getOutputStreamForConnection(HttpURLConnection client, boolean useGzip) throws IOException {
        return useGzip ? new GZIPOutputStream(client.getOutputStream()) : client.getOutputStream();
    }
}
