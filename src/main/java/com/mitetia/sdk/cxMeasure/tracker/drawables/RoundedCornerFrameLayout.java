/*
 * Draws its children either as usual or clipped to a rounded rectangle the size of the whole view,
 * depending on a flag the owner sets. Changing the flag forces a redraw.
 */
package com.mitetia.sdk.cxMeasure.tracker.drawables;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.mitetia.sdk.cxMeasure.R;

/**
 * A FrameLayout that, when asked, clips its children to rounded corners.
 */
public class RoundedCornerFrameLayout extends FrameLayout {
    private boolean shouldDrawRoundedCorner;
    private final Path clip = new Path();

    public RoundedCornerFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setShouldDrawRoundedCorner(boolean shouldDrawRoundedCorner) {
        this.shouldDrawRoundedCorner = shouldDrawRoundedCorner;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (shouldDrawRoundedCorner) {
            float radius = getResources().getDimension(R.dimen.FORESEE_invite_corner_radius);
            // The path field is reused on every draw, so it must be emptied first, or each frame
            // would add another rectangle to it.
            clip.reset();
            clip.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), radius, radius, Path.Direction.CW);
            // Saving before the clip and restoring after it keeps the clip from limiting anything
            // drawn later on the same canvas.
            canvas.save();
            canvas.clipPath(clip);
            super.dispatchDraw(canvas);
            canvas.restore();
        } else {
            super.dispatchDraw(canvas);
        }
    }
}
