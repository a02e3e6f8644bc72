/*
 * Survey display style read from configuration text: only "modern", in any letter case, maps to
 * MODERN, and every other string maps to LEGACY. toString returns the lowercase label.
 */
package com.mitetia.sdk.common.configuration;

public enum SurveyStyle {
    MODERN("modern"),
    LEGACY("legacy");

    String style;

    SurveyStyle(String style) {
        this.style = style;
    }

    public static SurveyStyle getStyleForString(String style) {
        switch (style.toLowerCase()) {
            case "modern":
                return MODERN;
            case "legacy":
            default:
                return LEGACY;
        }
    }

    @Override
    public String toString() {
        return style;
    }
}
