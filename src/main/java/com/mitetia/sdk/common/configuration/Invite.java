package com.mitetia.sdk.common.configuration;

import android.graphics.Color;

/**
 * The invite's look: logo and header image names and the base colour ("#RRGGBB").
 */
public class Invite {
    private static final String DEFAULT_BASE_COLOR = "#0B5DA7";

    private String logo;
    private String header;
    private String baseColor;

    public String getLogo() {
        return logo;
    }

    public String getHeader() {
        return header;
    }

    public String getBaseColor() {
        return baseColor;
    }

    public int getBaseColorCode() {
        return Color.parseColor(baseColor == null ? DEFAULT_BASE_COLOR : baseColor);
    }
}
