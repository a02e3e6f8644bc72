/*
 * Converts density-independent pixels to pixels using the display metrics given at construction;
 * the int cast truncates any fraction.
 */
package com.mitetia.sdk.cxMeasure.tracker.c;

import android.util.DisplayMetrics;
import android.util.TypedValue;

public class DensityConverter {

    private DisplayMetrics displayMetrics;

    public DensityConverter(DisplayMetrics metrics) {
        displayMetrics = metrics;
    }

    public int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics);
    }
}
