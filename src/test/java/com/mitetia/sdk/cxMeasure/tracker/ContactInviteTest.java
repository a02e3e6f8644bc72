/*
 * Drives the contact invite under Robolectric. The SDK starts with a CONTACT configuration, an
 * eligibility check records a start of InviteScreen, and the test builds that activity from the
 * captured intent, picks e-mail or text, types a detail and submits. Submissions go to the shared
 * SERVERS, whose recorded contacts are compared field by field, while recorder listeners append
 * callback names to calls. The main looper is advanced by hand, so delayed UI steps such as the
 * self-closing thank-you screen run only when a test asks.
 */
package com.mitetia.sdk.cxMeasure.tracker;

import static com.mitetia.sdk.SdkTestSupport.SERVERS;
import static com.mitetia.sdk.SdkTestSupport.drain;
import static com.mitetia.sdk.SdkTestSupport.nextStartedActivity;
import static com.mitetia.sdk.SdkTestSupport.recorder;
import static com.mitetia.sdk.SdkTestSupport.startWithJson;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.mitetia.sdk.ForeSee;
import com.mitetia.sdk.SdkTestSupport;
import com.mitetia.sdk.common.configuration.ContactType;
import com.mitetia.sdk.cxMeasure.R;
import com.mitetia.sdk.cxMeasure.tracker.app.invite.InviteScreen;
import com.mitetia.sdk.cxMeasure.tracker.drawables.ForeSeeEditText;
import com.mitetia.sdk.cxMeasure.tracker.listeners.CustomContactInviteListener;
import com.mitetia.sdk.cxMeasure.tracker.listeners.DefaultInviteListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * The contact invite: e-mail or text, checked, sent to the contact server, thanked.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactInviteTest {
    /**
     * The notification type selects the contact invite, and baseColor tints the caption buttons.
     * The single measure supplies the survey id sent as sid, and appName fills the text form's
     * footer.
     */
    private static final String CONFIG = "{\"clientId\": \"cid1\", \"appName\": \"Demo\", \"notificationType\": \"CONTACT\","
            + " \"invite\": {\"baseColor\": \"#FF0000\"}, \"measures\": [{\"surveyId\": \"s1\"}]}";

    /**
     * Listener callback names in the order they fire. JUnit creates a new instance for each test,
     * so every test starts with an empty list.
     */
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Reset comes first so state from an earlier test does not carry over. One host Activity
        // is then set up, giving the app a resumed activity as a real launch would.
        SdkTestSupport.reset();
        assertTrue(startWithJson(CONFIG));
        Robolectric.buildActivity(Activity.class).setup();
    }

    private static void idle() {
        // Runs main-looper tasks due within one second of simulated time, which lets posted view
        // changes settle.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static InviteScreen openInvite() throws Exception {
        // Robolectric only records the start request, so the invite activity is built by hand from
        // the recorded intent.
        ForeSee.checkIfEligibleForSurvey();
        Intent intent = nextStartedActivity();
        assertEquals(InviteScreen.class.getName(), intent.getComponent().getClassName());
        InviteScreen screen = Robolectric.buildActivity(InviteScreen.class, intent).setup().get();
        idle();
        return screen;
    }

    /**
     * Opens the invite and picks e-mail (button one) or text (button two).
     */
    private static InviteScreen openContactForm(int button) throws Exception {
        InviteScreen screen = openInvite();
        // On the choice screen, button one is e-mail and button two is text.
        screen.findViewById(button).performClick();
        idle();
        return screen;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String submit(InviteScreen screen, String contactDetails) {
        ((TextView) screen.findViewById(R.id.FORESEE_edittext_contact_details)).setText(contactDetails);
        // Once a form shows, button one is Submit. The returned text is whatever the error view
        // holds afterwards, empty or not.
        screen.findViewById(R.id.FORESEE_button_one).performClick();
        return text(screen, R.id.FORESEE_textview_error);
    }

    private static boolean isWarning(View input) {
        // The warning look is a custom drawable state, so it is read from the view's current state
        // set.
        for (int state : input.getDrawableState()) {
            if (state == R.attr.state_warning) {
                return true;
            }
        }
        return false;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theInviteOffersEmailAndTextFormsPrefilledWithWhatIsKnown() throws Exception {
        // Storing an e-mail detail before the invite opens is what prefills the e-mail form. drain
        // lets that setter's queued work finish first.
        ForeSee.setContactDetails(ContactType.Email, "known@example.com");
        drain();
        InviteScreen screen = openInvite();
        assertEquals("We'd welcome your feedback!", text(screen, R.id.FORESEE_textview_title));
        assertTrue(text(screen, R.id.FORESEE_textview_body).startsWith("May we send you a short survey"));
        TextView body = screen.findViewById(R.id.FORESEE_textview_body);
        // Guards against a clipped body: the view must be tall enough for every wrapped line.
        assertTrue("all the body's lines show", body.getHeight() >= body.getLineCount() * body.getLineHeight());
        assertEquals("E-mail me", text(screen, R.id.FORESEE_button_email_caption));
        // The configured base color, at full alpha, tints both caption buttons.
        assertEquals(0xFFFF0000, ((TextView) screen.findViewById(R.id.FORESEE_button_email_caption)).getCurrentTextColor());
        assertEquals(0xFFFF0000, ((TextView) screen.findViewById(R.id.FORESEE_button_sms_caption)).getCurrentTextColor());

        screen.findViewById(R.id.FORESEE_button_one).performClick();
        idle();
        ForeSeeEditText input = screen.findViewById(R.id.FORESEE_edittext_contact_details);
        assertEquals("known@example.com", input.getText().toString());
        assertEquals("name@example.com", input.getHint().toString());
        assertTrue(text(screen, R.id.FORESEE_textview_body).startsWith("Enter your e-mail address"));
        View submit = screen.findViewById(R.id.FORESEE_button_one);
        assertEquals("Submit", ((TextView) submit).getText().toString());
        assertTrue(submit.isEnabled());
        // The views are fetched again after refreshContent because the refresh may replace them.
        // The prefilled detail must still enable Submit.
        screen.refreshContent();
        submit = screen.findViewById(R.id.FORESEE_button_one);
        assertTrue("a refresh keeps the prefilled form submittable", submit.isEnabled());
        input = screen.findViewById(R.id.FORESEE_edittext_contact_details);
        // Clearing the field disables Submit, so the button follows the text as it changes.
        input.setText("");
        assertFalse(submit.isEnabled());

        // A second invite's text form starts empty because only an e-mail detail was stored, and
        // Submit stays disabled until something is typed.
        InviteScreen sms = openContactForm(R.id.FORESEE_button_two);
        assertEquals("", ((TextView) sms.findViewById(R.id.FORESEE_edittext_contact_details)).getText().toString());
        assertEquals("Mobile number", ((TextView) sms.findViewById(R.id.FORESEE_edittext_contact_details)).getHint().toString());
        assertFalse(sms.findViewById(R.id.FORESEE_button_one).isEnabled());
        assertEquals("Message and data rates may apply. You will get one text from Demo.", text(sms, R.id.FORESEE_textview_footer));
        assertEquals("SMS disclosures", text(sms, R.id.FORESEE_textview_terms));
        // The terms link opens the disclosures page through a view intent.
        sms.findViewById(R.id.FORESEE_textview_terms).performClick();
        assertEquals("https://example.com/sms-terms", shadowOf(sms).getNextStartedActivity().getDataString());
    }

    @Test
    public void aBlankOrInvalidDetailShowsTheMessageForItsType() throws Exception {
        InviteScreen email = openContactForm(R.id.FORESEE_button_one);
        TextView input = email.findViewById(R.id.FORESEE_edittext_contact_details);
        input.setText("user@");
        // The keyboard's done action takes the same path as Submit, so the error appears without a
        // click.
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("the keyboard's done action submits", "Please enter a valid e-mail address.", text(email, R.id.FORESEE_textview_error));
        // A whitespace-only detail counts as empty and gets the "enter your" message; a malformed
        // one gets the "valid" message.
        assertEquals("Please enter your e-mail address.", submit(email, "   "));
        assertEquals("Please enter a valid e-mail address.", submit(email, "user@"));
        // A rejected detail puts the input into the warning state.
        assertTrue(isWarning(email.findViewById(R.id.FORESEE_edittext_contact_details)));

        InviteScreen sms = openContactForm(R.id.FORESEE_button_two);
        // A fresh form starts without the warning, so the state is not carried between invites.
        assertFalse(isWarning(sms.findViewById(R.id.FORESEE_edittext_contact_details)));
        assertEquals("Please enter your mobile number.", submit(sms, " "));
        // A well-formed e-mail address is still invalid on the text form, because validation uses
        // the form's type.
        assertEquals("Please enter a valid mobile number.", submit(sms, "user@example.com"));
        assertEquals(View.VISIBLE, sms.findViewById(R.id.FORESEE_textview_error).getVisibility());
        // Validation errors keep the invite open.
        assertFalse(sms.isFinishing());
    }

    @Test
    public void aValidDetailIsSentThenThankedAndTheScreenClosesItself() throws Exception {
        // The count is taken before submitting, so the new contact can be found by index even if
        // earlier tests left entries.
        int sent = SERVERS.contacts.size();
        InviteScreen screen = openContactForm(R.id.FORESEE_button_two);
        submit(screen, "+1 555 123 4567");
        // While the request is in flight, both Submit and the input are disabled, which blocks a
        // second submission.
        assertFalse(screen.findViewById(R.id.FORESEE_button_one).isEnabled());
        assertFalse(screen.findViewById(R.id.FORESEE_edittext_contact_details).isEnabled());
        // The request completes off the main thread, so the test waits until the thank-you title
        // appears.
        SdkTestSupport.await(() -> "Thank you!".equals(text(screen, R.id.FORESEE_textview_title)));

        Map<String, Object> contact = SERVERS.contacts.get(sent);
        // The text form is sent as type sms with the detail exactly as typed. cid and sid come
        // from the configuration, and rid comes from the tracking context.
        assertEquals("sms", contact.get("type"));
        assertEquals("+1 555 123 4567", contact.get("contact"));
        assertEquals("cid1", contact.get("cid"));
        assertEquals("s1", contact.get("sid"));
        assertEquals(TrackingContext.Instance().getCurrentStateRespondentId(), contact.get("rid"));
        // A successful send also makes the submitted type the preferred contact type.
        assertEquals(ContactType.PhoneNumber, ForeSee.getPreferredContactType());
        assertEquals("We'll reach out to you with the survey soon.", text(screen, R.id.FORESEE_textview_body));
        assertEquals("Close this window", text(screen, R.id.FORESEE_button_one));
        // The footer counts down in whole seconds; the pattern accepts any single digit.
        assertTrue(text(screen, R.id.FORESEE_textview_footer).matches("Returning to Demo in \\d seconds"));
        assertFalse(screen.isFinishing());
        // Five more simulated seconds let the countdown run out, after which the screen finishes
        // itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void anUnreachableContactServerShowsTheAlertAndClosesTheInvite() throws Exception {
        // The recorder takes the default listener's place and captures which callbacks fire.
        ForeSee.setInviteListener(recorder(DefaultInviteListener.class, calls));
        // This property sends contact requests to an address where nothing answers, which forces
        // the network-error path.
        System.setProperty("CX_URL", "http://127.0.0.1:1/");
        InviteScreen screen = openContactForm(R.id.FORESEE_button_one);
        submit(screen, "user@example.com");
        SdkTestSupport.await(() -> ShadowAlertDialog.getLatestDialog() != null);
        AlertDialog alert = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Request not sent", shadowOf(alert).getTitle().toString());
        // Only confirming the alert closes the invite and reports the cancellation.
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        drain();
        assertTrue(screen.isFinishing());
        // Exactly two callbacks fire, presented and then cancelled with a network error; there is
        // no completion.
        assertEquals(Arrays.asList("onInvitePresented", "onInviteCancelledWithNetworkError"), calls);
    }

    @Test
    public void aCustomContactListenerGetsTheInviteAndTheAnswerToTheAppsDetail() throws Exception {
        // With a custom contact listener no invite screen is needed. The app answers through
        // customInviteAccepted, which uses the stored detail.
        ForeSee.setInviteListener(recorder(CustomContactInviteListener.class, calls));
        ForeSee.checkIfEligibleForSurvey();
        SdkTestSupport.await(() -> calls.contains("showInvite"));

        // No detail has been stored yet, so accepting reports onContactMissing.
        ForeSee.customInviteAccepted();
        SdkTestSupport.await(() -> calls.contains("onContactMissing"));
        // A malformed e-mail, with e-mail as the preferred type, yields onContactFormatError
        // instead of a request.
        ForeSee.setContactDetails(ContactType.Email, "user@");
        ForeSee.setPreferredContactType(ContactType.Email);
        ForeSee.customInviteAccepted();
        SdkTestSupport.await(() -> calls.contains("onContactFormatError"));

        ForeSee.setContactDetails(ContactType.Email, "user@example.com");
        // A valid detail with an unreachable contact server reports a network cancellation.
        System.setProperty("CX_URL", "http://127.0.0.1:1/");
        ForeSee.customInviteAccepted();
        SdkTestSupport.await(() -> calls.contains("onInviteCancelledWithNetworkError"));

        // Pointing back at SERVERS lets the final accept succeed and be recorded.
        SdkTestSupport.useServers(SERVERS);
        int sent = SERVERS.contacts.size();
        ForeSee.customInviteAccepted();
        SdkTestSupport.await(() -> calls.contains("onInviteCompleteWithAccept"));
        assertEquals("user@example.com", SERVERS.contacts.get(sent).get("contact"));
        // The e-mail type is sent as email, next to the stored detail.
        assertEquals("email", SERVERS.contacts.get(sent).get("type"));
    }
}
