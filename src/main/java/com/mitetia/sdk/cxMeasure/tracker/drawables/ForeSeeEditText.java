package com.mitetia.sdk.cxMeasure.tracker.drawables;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.mitetia.sdk.cxMeasure.R;

/**
 * An EditText that can be flagged as a warning: it then adds the state_warning drawable state,
 * which its background shows.
 */
public class ForeSeeEditText extends EditText {
    private boolean isWarning;

    public ForeSeeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIsWarning(boolean isWarning) {
        this.isWarning = isWarning;
        refreshDrawableState();
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        int[] state = super.onCreateDrawableState(extraSpace + 1);
        if (isWarning) {
            mergeDrawableStates(state, R.styleable.status);
        }
        return state;
    }
}
