/*
 * Holds the masked and unmasked string maps used for web view masking. Both maps start empty, and
 * each setter stores the given map reference itself rather than a copy.
 */
package com.mitetia.sdk.common.configuration;

import java.util.HashMap;
import java.util.Map;

public class WebViewMaskingConfig {
    private Map<String, String> masked= new HashMap<>();
    private Map<String, String> unmasked= new HashMap<>();

    public Map<String, String> getMasked() {
        return masked;
    }

    public Map<String, String> getUnmasked() {
        return unmasked;
    }

    public void setMasked(Map<String, String> masked) {
        this.masked = masked;
    }

    public void setUnmasked(Map<String, String> unmasked) {
        this.unmasked = unmasked;
    }
}
