/*
 * A HashMap from header name to value whose add methods return the set itself, so calls can be
 * chained.
 */
package com.mitetia.sdk.common.network;

import java.util.HashMap;

public class HeaderSet extends HashMap<String, String> {
    public HeaderSet addContentType(String contentType) {
        this.put("Content-Type", contentType);
        return this;
    }

    public HeaderSet addHeader(String key, String value) {
        this.put(key, value);
        return this;
    }
}
