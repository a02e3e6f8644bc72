/*
 * Exercises the in-session invite from eligibility to survey. A measure needs a launch, page views
 * and a significant event. Once it is met, a check sends a sampling request to the pool endpoint
 * unless that check is skipped, then records the start of InviteScreen and later SurveyScreen,
 * which the tests build from those intents. Listener recorders capture the callback order.
 * Declines and completions stop later checks from passing eligibility. SERVERS, NOT_IN_POOL and an
 * unreachable base URL select the sampling outcome.
 */
package com.mitetia.sdk.cxMeasure.tracker;

import static com.mitetia.sdk.SdkTestSupport.NOT_IN_POOL;
import static com.mitetia.sdk.SdkTestSupport.SERVERS;
import static com.mitetia.sdk.SdkTestSupport.drain;
import static com.mitetia.sdk.SdkTestSupport.nextStartedActivity;
import static com.mitetia.sdk.SdkTestSupport.recorder;
import static com.mitetia.sdk.SdkTestSupport.startWithJson;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitetia.sdk.ForeSee;
import com.mitetia.sdk.SdkTestSupport;
import com.mitetia.sdk.common.network.AsyncHttpRequest;
import com.mitetia.sdk.common.network.RequestCallback;
import com.mitetia.sdk.cxMeasure.R;
import com.mitetia.sdk.cxMeasure.tracker.app.invite.InviteScreen;
import com.mitetia.sdk.cxMeasure.tracker.app.survey.SurveyScreen;
import com.mitetia.sdk.cxMeasure.tracker.c.SurveyUrlHolder;
import com.mitetia.sdk.cxMeasure.tracker.listeners.BaseInviteListener;
import com.mitetia.sdk.cxMeasure.tracker.listeners.CustomInSessionInviteListener;
import com.mitetia.sdk.cxMeasure.tracker.listeners.DefaultInviteListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Eligibility, the sampling check, the in-session invite and the survey screen.
 */
@RunWith(RobolectricTestRunner.class)
public class InSessionInviteTest {
    /**
     * The launch in setUp meets launchCount 1, and meetTheMeasure meets pageViews 2 and the
     * purchase threshold. The cpp parameters end up encoded in the survey URL, and
     * repeatDaysAfterDecline 5 blocks a new invite right after a decline.
     */
    private static final String CONFIG = "{\"clientId\": \"cid1\", \"notificationType\": \"IN_SESSION\","
            + " \"repeatDaysAfterDecline\": 5, \"repeatDaysAfterAccept\": 30, \"repeatDaysAfterComplete\": 90,"
            + " \"cppParameters\": {\"tier\": \"gold plus\"}, \"invite\": {\"baseColor\": \"#FF0000\"},"
            + " \"measures\": [{\"surveyId\": \"s1\", \"surveyStyle\": \"modern\", \"launchCount\": 1, \"pageViews\": 2,"
            + " \"significantEventThresholds\": {\"purchase\": 1}, \"combinedCriteria\": [{\"pageViews\": 2}]}]}";

    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        SdkTestSupport.reset();
        assertTrue(startWithJson(CONFIG));
        Robolectric.buildActivity(Activity.class).setup();
    }

    /**
     * Two page views and one purchase event meet the thresholds and the combined criterion. drain
     * lets the counters be stored before any check.
     */
    private static void meetTheMeasure() throws Exception {
        ForeSee.incrementPageViews();
        ForeSee.incrementPageViews();
        ForeSee.incrementSignificantEventCountWithKey("purchase");
        drain();
    }

    /**
     * Installs a recorder of the given listener type that appends callback names to calls.
     */
    private void listen(Class<? extends BaseInviteListener> type) throws Exception {
        ForeSee.setInviteListener(recorder(type, calls));
        drain();
    }

    private static InviteScreen checkAndOpenInvite() throws Exception {
        ForeSee.checkIfEligibleForSurvey();
        return openInvite();
    }

    private static InviteScreen openInvite() throws Exception {
        Intent intent = nextStartedActivity();
        assertEquals(InviteScreen.class.getName(), intent.getComponent().getClassName());
        InviteScreen screen = Robolectric.buildActivity(InviteScreen.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return screen;
    }

    private static SurveyScreen openSurvey() throws Exception {
        Intent intent = nextStartedActivity();
        assertEquals(SurveyScreen.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(SurveyScreen.class, intent).setup().get();
    }

    private static WebView webView(SurveyScreen survey) {
        return (WebView) ((ViewGroup) survey.findViewById(android.R.id.content)).getChildAt(0);
    }

    /**
     * Clears calls, runs one check and expects exactly one callback and no started activity. The
     * wait is needed because the check answers from queued work.
     */
    private void checkWithNoInvite(String expectedCall) throws Exception {
        calls.clear();
        ForeSee.checkIfEligibleForSurvey();
        SdkTestSupport.await(() -> !calls.isEmpty());
        assertEquals(Arrays.asList(expectedCall), calls);
        assertNull(shadowOf(SdkTestSupport.application()).getNextStartedActivity());
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void meetingTheMeasureInThePoolShowsTheStandardInvite() throws Exception {
        listen(DefaultInviteListener.class);
        // Nothing has been counted yet, so the first check fails eligibility.
        checkWithNoInvite("onInviteNotShownWithEligibilityFailed");
        meetTheMeasure();
        // The size before the check lets the test find exactly the one pool request that the check
        // makes.
        int poolRequests = SERVERS.poolRequests.size();
        InviteScreen screen = checkAndOpenInvite();
        assertEquals(poolRequests + 1, SERVERS.poolRequests.size());
        // The pool request path carries cid, sid and the respondent id.
        assertTrue(SERVERS.poolRequests.get(poolRequests).startsWith("/pool?cid=cid1&sid=s1&rid="));

        assertEquals("We'd welcome your feedback!", text(screen, R.id.FORESEE_textview_title));
        assertTrue(text(screen, R.id.FORESEE_textview_body).startsWith("Would you take a short survey"));
        Button accept = screen.findViewById(R.id.FORESEE_button_one);
        Button decline = screen.findViewById(R.id.FORESEE_button_two);
        assertEquals("Yes, I'll help", accept.getText().toString());
        assertEquals("No, thanks", decline.getText().toString());
        assertEquals(0xFFFF0000, decline.getCurrentTextColor());
        assertEquals(0xFFFF0000, ((ColorDrawable) screen.findViewById(R.id.FORESEE_custom_header).getBackground()).getColor());
        assertNotNull(((ImageView) screen.findViewById(R.id.FORESEE_custom_logo)).getDrawable());
        // The first entry is the eligibility failure from the earlier check, so only the rest of
        // the list is compared.
        assertEquals(Arrays.asList("onInvitePresented"), calls.subList(1, calls.size()));

        screen.findViewById(R.id.FORESEE_textview_terms).performClick();
        Intent terms = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, terms.getAction());
        assertEquals("https://example.com/privacy", terms.getDataString());
    }

    @Test
    public void withThePoolingCheckSkippedNoSamplingRequestIsMade() throws Exception {
        // With the pooling check skipped the invite still opens, but the pool receives no request.
        ForeSee.setSkipPoolingCheck(true);
        meetTheMeasure();
        int poolRequests = SERVERS.poolRequests.size();
        checkAndOpenInvite();
        assertEquals(poolRequests, SERVERS.poolRequests.size());
    }

    @Test
    public void acceptOpensTheSurveyWhichTheProcessUrlCompletes() throws Exception {
        listen(DefaultInviteListener.class);
        meetTheMeasure();
        InviteScreen invite = checkAndOpenInvite();
        invite.findViewById(R.id.FORESEE_button_one).performClick();
        // Accept finishes the invite and starts SurveyScreen.
        assertTrue(invite.isFinishing());
        SurveyScreen survey = openSurvey();
        WebView webView = webView(survey);
        String url = shadowOf(webView).getLastLoadedUrl();
        String rid = TrackingContext.Instance().getCurrentStateRespondentId();
        // The URL carries the respondent id. The cpp parameters include the configured tier, with
        // its space encoded as %20, and an os entry the SDK adds.
        assertTrue(url, url.startsWith("https://cxsurvey.sdk-vendor.example/sv?sid=s1&cid=cid1&rid=" + rid));
        assertTrue(url, url.contains("&cpp[tier]=gold%20plus"));
        assertTrue(url, url.contains("&cpp[os]=Android"));

        // A page that begins with the process URL, even with a query appended, marks the survey
        // complete and finishes the screen.
        shadowOf(webView).getWebViewClient().onPageStarted(webView, SurveyUrlHolder.processUrl + "?done=1", null);
        drain();
        assertTrue(survey.isFinishing());
        assertEquals(Arrays.asList("onInvitePresented", "onInviteCompleteWithAccept", "onSurveyPresented", "onSurveyCompleted"), calls);
        // After completion the same measure no longer passes eligibility.
        checkWithNoInvite("onInviteNotShownWithEligibilityFailed");
    }

    @Test
    public void backAbandonsTheSurveyAndALoadErrorShowsTheAlertAndClosesIt() throws Exception {
        listen(DefaultInviteListener.class);
        // Showing a survey by id skips the invite and the criteria, so SurveyScreen starts
        // directly.
        ForeSee.showSurveyForSurveyID("s1");
        SurveyScreen survey = openSurvey();
        // Back finishes the survey and reports a cancellation by the user.
        survey.onBackPressed();
        assertTrue(survey.isFinishing());

        ForeSee.showSurveyForSurveyID("s1");
        survey = openSurvey();
        WebView webView = webView(survey);
        // A load error reported to the WebViewClient shows an alert. Only confirming it finishes
        // the screen, with a network-error cancellation.
        shadowOf(webView).getWebViewClient().onReceivedError(webView, -2, "offline", "https://cxsurvey.sdk-vendor.example/sv");
        AlertDialog alert = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Survey not available", shadowOf(alert).getTitle().toString());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        drain();
        assertTrue(survey.isFinishing());
        assertEquals(Arrays.asList("onSurveyPresented", "onSurveyCancelledByUser", "onSurveyPresented", "onSurveyCancelledWithNetworkError"), calls);
    }

    @Test
    public void declineCloseAndBackRecordADeclineThatHoldsTheMeasureBack() throws Exception {
        listen(DefaultInviteListener.class);
        meetTheMeasure();
        // Button two declines.
        checkAndOpenInvite().findViewById(R.id.FORESEE_button_two).performClick();
        drain();
        assertTrue(calls.contains("onInviteCompleteWithDecline"));
        // With repeatDaysAfterDecline at 5, the next check fails eligibility.
        checkWithNoInvite("onInviteNotShownWithEligibilityFailed");

        // A value of 0 lifts the hold so the invite can open twice more. Closing with the x button
        // and pressing back both count as declines, which gives two decline callbacks.
        ForeSee.updateConfig(SdkTestSupport.application(), CONFIG.replace("\"repeatDaysAfterDecline\": 5", "\"repeatDaysAfterDecline\": 0"));
        InviteScreen closed = checkAndOpenInvite();
        closed.findViewById(R.id.FORESEE_button_x).performClick();
        InviteScreen backed = checkAndOpenInvite();
        backed.onBackPressed();
        drain();
        assertTrue(closed.isFinishing() && backed.isFinishing());
        calls.removeIf(call -> !call.equals("onInviteCompleteWithDecline"));
        assertEquals(2, calls.size());
    }

    @Test
    public void notInThePoolOrUnreachableShowsNothingAndTellsTheListener() throws Exception {
        listen(BaseInviteListener.class);
        meetTheMeasure();
        // NOT_IN_POOL answers that the respondent was not sampled, which is reported as a sampling
        // failure.
        SdkTestSupport.useServers(NOT_IN_POOL);
        checkWithNoInvite("onInviteNotShownWithSamplingFailed");
        // An unreachable base URL turns the pool request into a network error.
        System.setProperty("BASE_URL", "http://127.0.0.1:1");
        checkWithNoInvite("onInviteNotShownWithNetworkError");

        List<String> answers = new ArrayList<>();
        // Two URLs are requested. The first reaches SERVERS but the second fails, and the callback
        // still reports one onFailure instead of success.
        new AsyncHttpRequest(recorder(RequestCallback.class, answers)).execute(SdkTestSupport.url(SERVERS) + "/pool?rid=r", "http://127.0.0.1:1");
        SdkTestSupport.await(() -> !answers.isEmpty());
        assertEquals("a later request that fails fails the whole", Arrays.asList("onFailure"), answers);
    }

    @Test
    public void aCustomInSessionListenerShowsItsOwnInviteAndTheAppAnswers() throws Exception {
        listen(CustomInSessionInviteListener.class);
        meetTheMeasure();
        ForeSee.checkIfEligibleForSurvey();
        SdkTestSupport.await(() -> calls.contains("showInvite"));
        // With a custom listener no InviteScreen starts. The app's accept then opens the survey
        // directly.
        assertNull(shadowOf(SdkTestSupport.application()).getNextStartedActivity());
        ForeSee.customInviteAccepted();
        SurveyScreen survey = openSurvey();
        survey.onBackPressed();
        drain();
        assertEquals(Arrays.asList("showInvite", "onInviteCompleteWithAccept", "onSurveyPresented", "onSurveyCancelledByUser"), calls);

        calls.clear();
        // A later decline is reported to the listener on its own.
        ForeSee.customInviteDeclined();
        SdkTestSupport.await(() -> !calls.isEmpty());
        assertEquals(Arrays.asList("onInviteCompleteWithDecline"), calls);
    }

    @Test
    public void aSurveyIdShowsItsInviteOrSurveyWithoutCriteriaAndAnUnknownOneNothing() throws Exception {
        // An explicit survey id bypasses the criteria, so the invite opens although no measure was
        // met.
        ForeSee.showInviteForSurveyID("s1");
        openInvite();
        ForeSee.showSurveyForSurveyID("s1");
        openSurvey();
        // Unknown ids start nothing and do not throw.
        ForeSee.showInviteForSurveyID("unknown");
        ForeSee.showSurveyForSurveyID("unknown");
        drain();
        assertNull(shadowOf(SdkTestSupport.application()).getNextStartedActivity());
    }
}
