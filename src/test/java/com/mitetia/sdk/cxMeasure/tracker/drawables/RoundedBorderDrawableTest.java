/*
 * Checks which child a RoundedBorderDrawable shows for a given state set, reading the fill colour
 * from the current GradientDrawable and checking only the type of the pressed child.
 */
package com.mitetia.sdk.cxMeasure.tracker.drawables;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Which shape a button background shows in which state.
 */
@RunWith(RobolectricTestRunner.class)
public class RoundedBorderDrawableTest {
    /**
     * Applies the state set, then reads the default colour of the current child's colour list; the
     * cast fails when the current child is not a GradientDrawable, so the pressed case is checked
     * by type instead.
     */
    private static int fill(RoundedBorderDrawable drawable, int... state) {
        drawable.setState(state);
        return ((GradientDrawable) drawable.getCurrent()).getColor().getDefaultColor();
    }

    @Test
    public void disabledPressedAndNormalStatesShowTheirColours() {
        RoundedBorderDrawable withDisabled = new RoundedBorderDrawable(5, 1, Color.RED, Color.GREEN, Color.BLUE, Color.GRAY, Color.WHITE);
        // An empty state set is expected to show the seventh constructor colour, WHITE, and
        // state_enabled the first, RED.
        assertEquals(Color.WHITE, fill(withDisabled));
        assertEquals(Color.RED, fill(withDisabled, android.R.attr.state_enabled));
        withDisabled.setState(new int[]{android.R.attr.state_enabled, android.R.attr.state_pressed});
        assertTrue(withDisabled.getCurrent() instanceof LayerDrawable);

        RoundedBorderDrawable withoutDisabled = new RoundedBorderDrawable(5, 1, Color.RED, Color.GREEN, Color.BLUE, Color.GRAY);
        // With only six colours, an empty state set is expected to fall back to the first colour,
        // RED.
        assertEquals(Color.RED, fill(withoutDisabled));
    }
}
