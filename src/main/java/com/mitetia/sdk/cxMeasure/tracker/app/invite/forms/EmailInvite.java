/*
 * Email form of the contact details invite: hides the footer and prefills the input with the
 * stored email or shows the email hint.
 */
package com.mitetia.sdk.cxMeasure.tracker.app.invite.forms;

import android.view.View;

import com.mitetia.sdk.common.configuration.ContactType;
import com.mitetia.sdk.common.configuration.IConfiguration;
import com.mitetia.sdk.cxMeasure.tracker.app.invite.InviteScreen;

public class EmailInvite extends ContactDetailsInvite {


    public EmailInvite(final InviteScreen screen) {
        super(screen);
    }

    @Override protected void setupTermsLink() {
        super.setupTermsLink();
        footerText.setVisibility(View.GONE);
    }

    @Override
    protected void setupBody(final IConfiguration configuration){
        super.setupBody(configuration);

        // Runs after the base body setup, so the input and its text watcher already exist.
        showContactInput(configuration.getContactDetails(ContactType.Email), strings.getContactDetailsEmailHintText());
        bodyText.setText(strings.getContactEmailTypeText());
    }
}
