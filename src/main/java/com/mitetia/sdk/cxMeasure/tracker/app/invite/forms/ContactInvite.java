/*
 * Full-screen contact invite that shows the title and the contact invite text, hides the footer,
 * and colors the email and SMS button captions with the base color.
 */
package com.mitetia.sdk.cxMeasure.tracker.app.invite.forms;

import android.view.View;
import android.widget.TextView;

import com.mitetia.sdk.common.configuration.IConfiguration;
import com.mitetia.sdk.cxMeasure.R;
import com.mitetia.sdk.cxMeasure.tracker.app.invite.InviteScreen;
import com.mitetia.sdk.cxMeasure.tracker.c.DensityConverter;

public class ContactInvite extends BaseInvite {

    public ContactInvite(final InviteScreen screen) {
        super(screen);
    }

    @Override protected void setupTermsLink() {
        super.setupTermsLink();
        // The footer is hidden; only the terms link stays.
        footerText.setVisibility(View.GONE);
    }

    @Override
    protected void setupBody(final IConfiguration configuration) {
        super.setupBody(configuration);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(strings.getInviteTitle());
        // Replaces the default body text set by the base setupBody.
        bodyText.setText(strings.getContactInviteText());
    }

    @Override
    protected void setupButtons(final DensityConverter densityConverter) {
        super.setupButtons(densityConverter);

        // These caption ids come from the contact buttons layout and are used without null checks.
        TextView emailCaptionView = (TextView)screen.findViewById(R.id.FORESEE_button_email_caption);
        emailCaptionView.setTextColor(baseColor);
        TextView textCaptionView = (TextView)screen.findViewById(R.id.FORESEE_button_sms_caption);
        textCaptionView.setTextColor(baseColor);
    }

    @Override protected int getBodyLayout(){
        return R.layout.foresee_invite_body_contact;
    }

    @Override protected int getButtonsLayout(){
        return R.layout.foresee_invite_buttons_contact;
    }

    @Override protected boolean isDialogLayout(){ return false; }
}
