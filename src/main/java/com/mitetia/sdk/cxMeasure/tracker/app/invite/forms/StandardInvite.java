/*
 * Full-screen invite with the standard body and accept and decline buttons. The accept button gets
 * a base-color background with white text, and the decline button a white background with
 * base-color text.
 */
package com.mitetia.sdk.cxMeasure.tracker.app.invite.forms;

import android.graphics.drawable.Drawable;
import android.widget.Button;

import com.mitetia.sdk.common.utils.Util;
import com.mitetia.sdk.cxMeasure.R;
import com.mitetia.sdk.cxMeasure.tracker.app.invite.InviteScreen;
import com.mitetia.sdk.cxMeasure.tracker.drawables.RoundedBorderDrawable;
import com.mitetia.sdk.cxMeasure.tracker.c.DensityConverter;

public class StandardInvite extends BaseInvite {

    public StandardInvite(InviteScreen invite) {
        super(invite);
    }

    /**
     * Each button is styled only when the layout has it.
     */
    @Override protected void setupButtons(final DensityConverter densityConverter) {
        super.setupButtons(densityConverter);

        Button acceptButton = (Button)primaryButton;
        if (acceptButton != null) {
            acceptButton.setText(strings.getAcceptButtonText());
            // Rounded 5 dp corners with a 1 dp border; base color fills the normal states.
            Drawable acceptButtonBackground = new RoundedBorderDrawable(densityConverter.dpToPx(5), densityConverter.dpToPx(1),
                    baseColor, baseColor, baseColor, Util.getColorFromResource(screen, R.color.FORESEE_dark_grey_transparent));
            acceptButton.setBackground(acceptButtonBackground);
            acceptButton.setTextColor(Util.getColorFromResource(screen, R.color.FORESEE_white));
        }

        Button declineButton = (Button)secondaryButton;
        if (declineButton != null) {
            declineButton.setText(strings.getDeclineButtonText());
            // White fills the normal states and the text takes the base color instead.
            Drawable noThanksButtonBackground = new RoundedBorderDrawable(densityConverter.dpToPx(5), densityConverter.dpToPx(1),
                    Util.getColorFromResource(screen, R.color.FORESEE_white), Util.getColorFromResource(screen, R.color.FORESEE_white),
                    Util.getColorFromResource(screen, R.color.FORESEE_white), Util.getColorFromResource(screen, R.color.FORESEE_dark_grey_transparent));
            declineButton.setBackground(noThanksButtonBackground);
            declineButton.setTextColor(baseColor);
        }
    }

    @Override protected int getBodyLayout() {
        return R.layout.foresee_invite_body_standard;
    }

    @Override protected int getButtonsLayout(){
        return R.layout.foresee_invite_buttons_standard;
    }

    /**
     * False gives fixed header sizes, wrap-content area, rounded corners and the top close button.
     */
    @Override protected boolean isDialogLayout(){ return false; }
}
