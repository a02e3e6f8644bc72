/*
 * Covers the exit-survey flow: the invite shows during the session, and an accept only arms a
 * local notification. That notification is posted after every app activity has stopped and the
 * configured delay has passed. The host activity field plays the app's own screen, and closeInvite
 * replays Android's close order so the SDK sees the host resume before the invite stops.
 * Notifications are read from Robolectric's shadow NotificationManager, and the survey screen is
 * built from the notification's saved intent.
 */
package com.mitetia.sdk.cxMeasure.tracker;

import static com.mitetia.sdk.SdkTestSupport.application;
import static com.mitetia.sdk.SdkTestSupport.drain;
import static com.mitetia.sdk.SdkTestSupport.nextStartedActivity;
import static com.mitetia.sdk.SdkTestSupport.recorder;
import static com.mitetia.sdk.SdkTestSupport.startWithJson;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mitetia.sdk.ForeSee;
import com.mitetia.sdk.SdkTestSupport;
import com.mitetia.sdk.common.eventLogging.EventLogger;
import com.mitetia.sdk.common.eventLogging.model.BaseEvent;
import com.mitetia.sdk.common.eventLogging.model.Event;
import com.mitetia.sdk.common.eventLogging.persistence.SQLPersister;
import com.mitetia.sdk.cxMeasure.R;
import com.mitetia.sdk.cxMeasure.tracker.app.invite.InviteScreen;
import com.mitetia.sdk.cxMeasure.tracker.app.survey.SurveyScreen;
import com.mitetia.sdk.cxMeasure.tracker.listeners.CustomExitSurveyInviteListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The exit survey: the invite now, a notification once the app is left.
 */
@RunWith(RobolectricTestRunner.class)
public class ExitSurveyTest {
    /**
     * notificationIcon names the drawable for the small icon. With localNotificationDelay 5, the
     * test expects nothing six seconds after the host stops and one notification by eight.
     */
    private static final String CONFIG = "{\"clientId\": \"cid1\", \"appName\": \"Demo\", \"notificationType\": \"EXIT_SURVEY\","
            + " \"notificationIcon\": \"email_icon\", \"localNotificationDelay\": 5, \"measures\": [{\"surveyId\": \"s1\"}]}";

    /**
     * The app's own activity. Its pause and stop are what signal that the app was left.
     */
    private ActivityController<Activity> host;

    @Before
    public void setUp() throws Exception {
        SdkTestSupport.reset();
        // Skipping the pooling check keeps eligibility from depending on a sampling request.
        ForeSee.setSkipPoolingCheck(true);
        assertTrue(startWithJson(CONFIG));
        host = Robolectric.buildActivity(Activity.class).setup();
    }

    private ActivityController<InviteScreen> openInvite() throws Exception {
        ForeSee.checkIfEligibleForSurvey();
        Intent intent = nextStartedActivity();
        assertEquals(InviteScreen.class.getName(), intent.getComponent().getClassName());
        // The host pauses before the invite is created, matching the order Android uses when one
        // activity starts over another.
        host.pause();
        ActivityController<InviteScreen> invite = Robolectric.buildActivity(InviteScreen.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return invite;
    }

    private static List<Notification> notifications() {
        // Lists what the app posted, as recorded by the shadow manager.
        return shadowOf((NotificationManager) application().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /**
     * The invite closes in Android's order: it pauses, the host resumes, then the invite stops.
     */
    private void closeInvite(ActivityController<InviteScreen> invite) {
        invite.pause();
        host.resume();
        invite.stop().destroy();
    }

    @Test
    public void acceptThanksFullScreenAndLeavingTheAppPostsTheSurveyNotification() throws Exception {
        ActivityController<InviteScreen> invite = openInvite();
        InviteScreen screen = invite.get();
        assertEquals("Yes, I'll help", ((TextView) screen.findViewById(R.id.FORESEE_button_one)).getText().toString());
        screen.findViewById(R.id.FORESEE_button_one).performClick();
        assertEquals("Thank you!", ((TextView) screen.findViewById(R.id.FORESEE_textview_title)).getText().toString());
        // The thank-you state does not use the dialog layout: the invite area wraps its content.
        assertEquals("not the dialog layout", ViewGroup.LayoutParams.WRAP_CONTENT,
                screen.findViewById(R.id.FORESEE_invite_area).getLayoutParams().height);
        // The thank-you screen finishes itself within five simulated seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(screen.isFinishing());

        closeInvite(invite);
        // Eight seconds with the host resumed post nothing, so the delay only starts once the app
        // is left.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        assertTrue("not while the app is in use", notifications().isEmpty());
        host.pause().stop();
        // Six seconds after leaving is still too early. Two more seconds pass the threshold, and
        // exactly one notification appears.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertTrue("not before the session's end and the delay", notifications().isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(1, notifications().size());
        Notification notification = notifications().get(0);
        assertEquals("Tell us how we did", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Tap to take the survey you agreed to.", notification.extras.getString(Notification.EXTRA_TEXT));
        assertTrue(notification.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString().startsWith("Thanks for agreeing"));
        // notificationIcon resolves by name to this drawable resource.
        assertEquals(R.drawable.email_icon, notification.getSmallIcon().getResId());
        // The notification's channel must exist with this user-visible name and description.
        NotificationChannel channel = ((NotificationManager) application().getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotificationChannel(notification.getChannelId());
        assertEquals("Surveys", channel.getName().toString());
        assertEquals("Invitations to take a survey about this app", channel.getDescription());

        // The content intent's saved intent targets SurveyScreen with a survey URL that carries
        // the measure's sid.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(SurveyScreen.class.getName(), tap.getComponent().getClassName());
        SurveyScreen survey = Robolectric.buildActivity(SurveyScreen.class, tap).setup().get();
        assertTrue(tap.getStringExtra(SurveyScreen.EXTRA_URL).contains("sid=s1"));
        // Event logging is queued, so after drain the repository must hold a
        // NotificationSurveyShown event.
        drain();
        List<Object> types = new ArrayList<>();
        for (BaseEvent event : ((SQLPersister) EventLogger.getRepository(application())).getAllEvents()) {
            types.add(event.getEventType());
        }
        assertTrue(types.contains(Event.EventType.NotificationSurveyShown));
        assertFalse(survey.isFinishing());
    }

    @Test
    public void aDeclinedInvitePostsNoNotification() throws Exception {
        ActivityController<InviteScreen> invite = openInvite();
        // Button two declines. Leaving the app and waiting ten seconds, well past the delay, then
        // posts nothing.
        invite.get().findViewById(R.id.FORESEE_button_two).performClick();
        closeInvite(invite);
        host.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(notifications().isEmpty());
    }

    @Test
    public void aCustomExitSurveyListenerShowsItsInviteAndTheAppsAcceptArmsTheNotification() throws Exception {
        List<String> calls = new ArrayList<>();
        // Without notificationIcon the small icon falls back to the application icon. That icon is
        // set only after the accept, which shows it is read when the notification is posted.
        ForeSee.updateConfig(application(), CONFIG.replace("\"notificationIcon\": \"email_icon\", ", ""));
        ForeSee.setInviteListener(recorder(CustomExitSurveyInviteListener.class, calls));
        ForeSee.checkIfEligibleForSurvey();
        // The custom listener receives showInvite, and the app reports acceptance itself through
        // customInviteAccepted.
        SdkTestSupport.await(() -> calls.contains("showInvite"));
        ForeSee.customInviteAccepted();
        SdkTestSupport.await(() -> calls.contains("onInviteCompleteWithAccept"));

        application().getApplicationInfo().icon = R.drawable.x_button;
        host.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        assertEquals(1, notifications().size());
        assertEquals("the app's icon", R.drawable.x_button, notifications().get(0).getSmallIcon().getResId());
    }
}
