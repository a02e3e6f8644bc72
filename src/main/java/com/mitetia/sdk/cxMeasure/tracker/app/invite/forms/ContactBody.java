/*
 * Builds the thank-you view of the contact invite by overriding hooks of BaseInvite. It swaps in
 * thank-you, reach-out and close-window texts and takes larger font sizes from dimension
 * resources. It restyles the primary button and chooses the body and button layouts. The footer
 * runs a four-second countdown that finishes the screen, and after each refresh the soft keyboard
 * is hidden.
 */
package com.mitetia.sdk.cxMeasure.tracker.app.invite.forms;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import com.mitetia.sdk.common.configuration.IConfiguration;
import com.mitetia.sdk.common.constants.Values;
import com.mitetia.sdk.common.utils.Util;
import com.mitetia.sdk.cxMeasure.R;
import com.mitetia.sdk.cxMeasure.tracker.app.invite.InviteScreen;
import com.mitetia.sdk.cxMeasure.tracker.c.DensityConverter;
import com.mitetia.sdk.cxMeasure.tracker.drawables.RoundedBorderDrawable;

public class ContactBody extends BaseInvite {

    public ContactBody(InviteScreen screen) {
        super(screen);
    }

    /**
     * Calls the base terms-link setup first, then makes the footer visible so the countdown text
     * can show. The timer is started here and is not kept in any field.
     */
    @Override protected void setupTermsLink() {
        super.setupTermsLink();
        footerText.setVisibility(View.VISIBLE);
        // Counts down the return-to-app message, then closes the screen
        new CountDownTimer(4000, 1000) {
            // Rebuilds the footer text on each tick. The remaining milliseconds are cut by long
            // division, so with a divisor of a thousand, 2999 ms left shows as 2.
            public void onTick(long millisUntilFinished) {
                String duration = Util.formatStringIfPossible(strings.getReturnToAppText(), getAppName(), millisUntilFinished / Values.MILLIS_IN_A_SECOND);
                footerText.setText(duration);
                // getDimensionPixelSize already returns pixels, so COMPLEX_UNIT_PX applies the
                // size without scaling it a second time.
                float fontSize = screen.getResources().getDimensionPixelSize(R.dimen.FORESEE_invite_text_footer_big);
                footerText.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
            }

            public void onFinish() {
                // Closes the invite once the countdown ends, with no user action needed.
                screen.finish();
            }
        }.start();
    }

    @Override
    protected void setupBody(IConfiguration config) {
        // The base setup runs first, so the title, body texts and sizes set below replace whatever
        // it applied.
        super.setupBody(config);

        titleView.setVisibility(View.VISIBLE);
        titleView.setText(strings.getThankYouText());
        float fontSize = screen.getResources().getDimensionPixelSize(R.dimen.FORESEE_invite_text_title_big);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);

        bodyText.setText(strings.getReachOutText());
        fontSize = screen.getResources().getDimensionPixelSize(R.dimen.FORESEE_invite_text_body_big);
        bodyText.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
        // The cast needs the parent layout of the body view to supply margin layout params, or it
        // throws ClassCastException. Setting the params back makes the new margins take effect.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) bodyText.getLayoutParams();
        params.topMargin = (int) screen.getResources().getDimension(R.dimen.FORESEE_invite_margin_outside_min);
        params.bottomMargin = (int) screen.getResources().getDimension(R.dimen.FORESEE_invite_margin_outside_min);
        bodyText.setLayoutParams(params);
    }

    @Override
    protected void setupButtons(DensityConverter densityConverter) {
        super.setupButtons(densityConverter);
        // The buttons layout must make primaryButton a Button, or this cast throws. The two sizes
        // given in dp are converted to pixels for the current display.
        Button closeBtn = (Button) primaryButton;
        closeBtn.setText(strings.getCloseThisWindowText());
        closeBtn.setBackground(new RoundedBorderDrawable(
                densityConverter.dpToPx(5),
                densityConverter.dpToPx(1),
                baseColor,
                baseColor,
                baseColor,
                Util.getColorFromResource(screen, R.color.FORESEE_dark_grey_transparent),
                Util.getColorFromResource(screen, R.color.FORESEE_border_grey)));
        closeBtn.setTextColor(Util.getColorFromResource(screen, R.color.FORESEE_white));
        // Enables and focuses the button so it is usable and selected as soon as the view shows.
        closeBtn.setEnabled(true);
        closeBtn.requestFocus();
    }

    @Override
    protected int getBodyLayout() {
        return R.layout.foresee_invite_body_contact;
    }

    @Override
    protected int getButtonsLayout() {
        return R.layout.foresee_invite_buttons_submit;
    }

    @Override
    protected boolean isDialogLayout() {
        // Every notification type except EXIT_SURVEY uses the dialog layout.
        if(configuration.getNotificationType() != IConfiguration.NotificationType.EXIT_SURVEY) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void afterRefresh(){
        // Hides the soft keyboard after a refresh, using the window token of the focused view when
        // there is one. The input service lookup may return null, so it is checked first.
        View view = screen.getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) screen.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view != null ? view.getWindowToken() : null, 0);
        }
    }
}
