/*
 * Builds a state-dependent button background from GradientDrawable shapes that share one corner
 * radius and stroke width. A StateListDrawable picks the first state set that matches, so the
 * constructor adds states from most to least specific: disabled, pressed, focused, then the
 * default.
 */
package com.mitetia.sdk.cxMeasure.tracker.drawables;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;

/**
 * A button background: a rounded shape with a fill and a stroke colour, the stroke in the focus
 * colour while focused, the pressed overlay on top while pressed and, when given, the disabled
 * colour while disabled.
 */
public class RoundedBorderDrawable extends StateListDrawable {

    /**
     * Adds no disabled state, so a disabled button draws like an enabled one.
     */
    public RoundedBorderDrawable(int radius, int strokeWidth, int fillColor, int strokeColor,
                                 int focusedColor, int pressedOverlayColor) {
        this(radius, strokeWidth, fillColor, strokeColor, focusedColor, pressedOverlayColor, null);
    }

    public RoundedBorderDrawable(int radius, int strokeWidth, int fillColor, int strokeColor,
                                 int focusedColor, int pressedOverlayColor, int disabledColor) {
        // Boxing the int selects the private Integer constructor instead of calling this one
        // again.
        this(radius, strokeWidth, fillColor, strokeColor, focusedColor, pressedOverlayColor, (Integer) disabledColor);
    }

    private RoundedBorderDrawable(int radius, int strokeWidth, int fillColor, int strokeColor,
                                  int focusedColor, int pressedOverlayColor, Integer disabledColor) {
        // A null colour skips this state. The minus sign matches when enabled is absent, and one
        // colour paints both the fill and the stroke.
        if (disabledColor != null) {
            addState(new int[]{-android.R.attr.state_enabled}, shape(radius, strokeWidth, disabledColor, disabledColor));
        }
        // The overlay's fill and stroke both use the overlay colour and are drawn over the normal
        // shape, so a translucent overlay tints the whole button.
        addState(new int[]{android.R.attr.state_pressed}, new LayerDrawable(new Drawable[]{
                shape(radius, strokeWidth, fillColor, strokeColor),
                shape(radius, strokeWidth, pressedOverlayColor, pressedOverlayColor)}));
        addState(new int[]{android.R.attr.state_focused}, shape(radius, strokeWidth, fillColor, focusedColor));
        // An empty set matches every state, so it must come last as the catch-all.
        addState(new int[]{}, shape(radius, strokeWidth, fillColor, strokeColor));
    }

    /**
     * The int radius is widened to the float that setCornerRadius takes. Both values are in
     * pixels.
     */
    private static GradientDrawable shape(int radius, int strokeWidth, int fillColor, int strokeColor) {
        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadius(radius);
        shape.setColor(fillColor);
        shape.setStroke(strokeWidth, strokeColor);
        return shape;
    }
}
