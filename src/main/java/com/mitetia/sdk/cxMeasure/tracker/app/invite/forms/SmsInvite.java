/*
 * SMS form of the contact details invite that asks for a phone number and shows a data-rates
 * footer. The terms link opens SMS disclosures instead of the terms.
 */
package com.mitetia.sdk.cxMeasure.tracker.app.invite.forms;

import android.text.InputType;
import android.view.View;

import com.mitetia.sdk.common.configuration.ContactType;
import com.mitetia.sdk.common.configuration.IConfiguration;
import com.mitetia.sdk.common.utils.Util;
import com.mitetia.sdk.cxMeasure.tracker.app.invite.InviteScreen;

public class SmsInvite extends ContactDetailsInvite {

    public SmsInvite(final InviteScreen screen) {
        super(screen);
    }

    /**
     * Replaces the base terms setup entirely, without calling super.
     */
    @Override protected void setupTermsLink() {
        footerText.setVisibility(View.VISIBLE);
        // The warning text is formatted with the app name when possible.
        footerText.setText(Util.formatStringIfPossible(strings.getMessageDataRatesWarningText(), this.getAppName()));
        termsLink.setTextColor(configuration.getInvite().getBaseColorCode());
        termsLink.setText(strings.getSmsDisclosuresLinkText());
        termsLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                screen.showSmsDisclosures();
            }
        });
    }

    @Override
    protected void setupBody(final IConfiguration configuration){
        super.setupBody(configuration);
        showContactInput(configuration.getContactDetails(ContactType.PhoneNumber), strings.getContactDetailsTextHintText());
        // Phone input type is set after the stored number is filled in.
        contactInput.setRawInputType(InputType.TYPE_CLASS_PHONE);
        bodyText.setText(strings.getContactTextTypeText());
    }
}
