/*
 * Runs the invite as a small state machine held in the form field. onCreate picks the first form
 * from the configured notification type. Each button click checks the current form's class to
 * decide between switching forms, sending contact details, accepting, declining or closing. The
 * answered flag is shared by the accept paths and the close path, so a decline is recorded at most
 * once and never after an accept. The configuration and the strings are fetched from the
 * TrackingContext singleton on every use.
 */
package com.mitetia.sdk.cxMeasure.tracker.app.invite;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.mitetia.sdk.common.configuration.ContactType;
import com.mitetia.sdk.common.configuration.IConfiguration;
import com.mitetia.sdk.common.eventLogging.EventLogger;
import com.mitetia.sdk.common.eventLogging.model.Event;
import com.mitetia.sdk.common.network.Callback;
import com.mitetia.sdk.common.utils.StringsProvider;
import com.mitetia.sdk.common.utils.Util;
import com.mitetia.sdk.cxMeasure.R;
import com.mitetia.sdk.cxMeasure.tracker.TrackingContext;
import com.mitetia.sdk.cxMeasure.tracker.app.invite.forms.BaseInvite;
import com.mitetia.sdk.cxMeasure.tracker.app.invite.forms.ContactBody;
import com.mitetia.sdk.cxMeasure.tracker.app.invite.forms.ContactDetailsInvite;
import com.mitetia.sdk.cxMeasure.tracker.app.invite.forms.ContactInvite;
import com.mitetia.sdk.cxMeasure.tracker.app.invite.forms.EmailInvite;
import com.mitetia.sdk.cxMeasure.tracker.app.invite.forms.SmsInvite;
import com.mitetia.sdk.cxMeasure.tracker.app.invite.forms.StandardInvite;
import com.mitetia.sdk.cxMeasure.tracker.app.invite.forms.StandardInviteVariant;
import com.mitetia.sdk.cxMeasure.tracker.c.InviteDispatcher;

/**
 * The SDK's invite: shows the form for the configured notification type and turns its buttons
 * into an accept, a decline or the next form.
 */
public class InviteScreen extends Activity {
    /**
     * The form currently shown. The click handlers branch on its class, so replacing it changes
     * what the next click does.
     */
    private BaseInvite form;
    // Set once the invite was accepted or declined, so closing records nothing more.
    private boolean answered;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.foresee_invite);
        // EXIT_SURVEY starts with the variant form, CONTACT starts with the choice of contact
        // type, and any other type gets the standard form.
        switch (getConfiguration().getNotificationType()) {
            case EXIT_SURVEY:
                form = new StandardInviteVariant(this);
                break;
            case CONTACT:
                form = new ContactInvite(this);
                break;
            default:
                form = new StandardInvite(this);
                break;
        }
        // The first form gets both refresh passes: first with the flag true, then with it false.
        refreshContent();
        updateLayout();
    }

    /**
     * Looked up again on each call rather than kept, so every check reads the tracking context's
     * current configuration.
     */
    public IConfiguration getConfiguration() {
        return TrackingContext.Instance().getCurrentConfiguration();
    }

    public void showTerms() {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(strings().getTermsUrl())));
    }

    public void showSmsDisclosures() {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(strings().getSmsTermsUrl())));
    }

    public void refreshContent() {
        form.refresh(true);
    }

    public void updateLayout() {
        form.refresh(false);
    }

    /**
     * Counts as shown until finish() has been called, because isFinishing turns true from then on.
     */
    public boolean isInviteShown() {
        return !isFinishing();
    }

    /**
     * The contact-type choice picks email. A details form submits its input. The closing
     * ContactBody only closes. Any other form, meaning the standard ones, accepts the invite.
     */
    public void onPrimaryButtonClicked() {
        if (form instanceof ContactInvite) {
            showContactForm(new EmailInvite(this), ContactType.Email);
        } else if (form instanceof ContactDetailsInvite) {
            submitContactDetails((ContactDetailsInvite) form);
        } else if (form instanceof ContactBody) {
            finish();
        } else {
            // Set before accepting so that a later close or back press does not also record a
            // decline.
            answered = true;
            TrackingContext.Instance().inviteAccepted();
            // Only the exit-survey flow stays open after accepting, showing ContactBody. Every
            // other type closes right away.
            if (getConfiguration().getNotificationType() == IConfiguration.NotificationType.EXIT_SURVEY) {
                form = new ContactBody(this);
                refreshContent();
            } else {
                finish();
            }
        }
    }

    /**
     * On the contact-type choice this button picks SMS. On every other form it acts as close,
     * which declines if the invite is still unanswered.
     */
    public void onSecondaryButtonClicked() {
        if (form instanceof ContactInvite) {
            showContactForm(new SmsInvite(this), ContactType.PhoneNumber);
        } else {
            onCloseButtonClicked();
        }
    }

    /**
     * For example, closing ContactBody after an accept only finishes the screen, because answered
     * is already true.
     */
    public void onCloseButtonClicked() {
        if (!answered) {
            answered = true;
            TrackingContext.Instance().declineInvitation();
        }
        finish();
    }

    /**
     * Back is routed through close, so leaving this way also declines an unanswered invite.
     */
    @Override
    public void onBackPressed() {
        onCloseButtonClicked();
    }

    private StringsProvider strings() {
        return TrackingContext.Instance().getStringsProvider();
    }

    /**
     * Logs the type by its enum name, for example "Email" or "PhoneNumber". It then swaps in the
     * new form and runs only the refresh(false) pass.
     */
    private void showContactForm(BaseInvite contactForm, ContactType contactType) {
        EventLogger.logEvent(new Event(Event.EventType.ContactTypeSelected).addProperty("fs_contactType", contactType.name()));
        form = contactForm;
        updateLayout();
    }

    /**
     * Checks the entered detail; a valid one becomes the preferred contact and is sent. The
     * contact server's success accepts the invite and thanks the user; a failure closes it.
     */
    private void submitContactDetails(final ContactDetailsInvite detailsForm) {
        // Any details form that is not an EmailInvite is treated as a phone number.
        boolean email = detailsForm instanceof EmailInvite;
        ContactType contactType = email ? ContactType.Email : ContactType.PhoneNumber;
        String contactDetails = detailsForm.getContactDetails();
        // A blank entry and a malformed entry get different messages, and only a malformed one
        // logs InvalidContactEntered. Neither sends anything, and the form stays open for another
        // try.
        if (Util.isBlank(contactDetails)) {
            detailsForm.showError(email ? strings().getEmptyEmailMessage() : strings().getEmptyPhoneNumberMessage());
        } else if (!Util.isContactDetailsValidForType(contactType, contactDetails)) {
            detailsForm.showError(email ? strings().getInvalidEmailFormatMessage() : strings().getInvalidPhoneNumberFormatMessage());
            EventLogger.logEvent(new Event(Event.EventType.InvalidContactEntered));
        } else {
            // The detail and the preferred type are stored before the request, so they stay set
            // even if sending fails.
            getConfiguration().setContactDetails(contactType, contactDetails);
            getConfiguration().setPreferredContactType(contactType);
            // Turned off so the detail cannot be sent twice while the request is out. Both
            // outcomes move away from this form.
            detailsForm.setControlsEnabled(false);
            TrackingContext.Instance().sendContactDetails(contactType, contactDetails, new Callback() {
                @Override
                public void onSuccess() {
                    // Both results are moved onto the UI thread because they change the form and
                    // its views.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            answered = true;
                            TrackingContext.Instance().inviteAccepted();
                            // form now points to ContactBody, so the next primary click closes,
                            // but refreshScreen is called on the old details form.
                            form = new ContactBody(InviteScreen.this);
                            detailsForm.refreshScreen();
                        }
                    });
                }

                @Override
                public void onFailure(TransmitError error, String message, boolean willRetry) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showRequestNotSent();
                        }
                    });
                }
            });
        }
    }

    private void showRequestNotSent() {
        // The dialog cannot be cancelled, so only its button dismisses it. That button calls
        // finish() directly rather than onCloseButtonClicked, so no decline is recorded.
        new AlertDialog.Builder(this)
                .setTitle(strings().getSurveyRequestNotSentTitle())
                .setMessage(strings().getSurveyRequestNotSentMessage())
                .setCancelable(false)
                .setPositiveButton(strings().getAlertButtonText(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .show();
        // The listener is told right after show(), without waiting for the button, and gets no
        // extra data.
        TrackingContext.Instance().dispatchToListener(InviteDispatcher.InviteEvent.DEFAULT_ON_INVITE_CANCELLED_WITH_NETWORK_ERROR, null);
    }
}
