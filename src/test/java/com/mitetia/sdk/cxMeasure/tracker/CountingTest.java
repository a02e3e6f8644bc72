/*
 * Checks how TrackingContext's launch count follows activity lifecycle callbacks. A launch is
 * counted when the app comes to the foreground, not once per activity, the count is kept when the
 * SDK is started again, and resetState returns it to zero. The second test starts the SDK inside
 * an activity's onCreate and replays Android's handoff order between two activities with looper
 * delays. It shows that switching activities keeps the session, while stopping the last started
 * activity ends it.
 */
package com.mitetia.sdk.cxMeasure.tracker;

import static com.mitetia.sdk.SdkTestSupport.drain;
import static com.mitetia.sdk.SdkTestSupport.startWithJson;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.mitetia.sdk.ForeSee;
import com.mitetia.sdk.SdkTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/**
 * Launches are counted from the activity lifecycle, kept across restarts and reset.
 */
@RunWith(RobolectricTestRunner.class)
public class CountingTest {
    @Before
    public void setUp() throws Exception {
        SdkTestSupport.reset();
    }

    @Test
    public void sessionsCountLaunchesThatSurviveARestartUntilReset() throws Exception {
        assertTrue(startWithJson("{\"clientId\": \"c\"}"));
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        assertEquals(1, TrackingContext.Instance().getLaunchCount());
        Robolectric.buildActivity(Activity.class).setup();
        // A second activity in the same foreground period adds no launch.
        assertEquals("the same session", 1, TrackingContext.Instance().getLaunchCount());

        first.pause().stop();
        Robolectric.buildActivity(Activity.class).setup();
        assertEquals("a second activity is still started", 1, TrackingContext.Instance().getLaunchCount());

        // After a reset and a fresh start the count must read 1 again, so it is stored outside the
        // state that reset clears.
        SdkTestSupport.reset();
        assertTrue(startWithJson("{\"clientId\": \"c\"}"));
        assertEquals("kept across a restart", 1, TrackingContext.Instance().getLaunchCount());
        ForeSee.resetState();
        // resetState's work is queued, so drain waits for it before the count is read.
        drain();
        assertEquals(0, TrackingContext.Instance().getLaunchCount());
    }

    @Test
    public void movingBetweenActivitiesKeepsTheSessionAndLeavingTheAppEndsIt() throws Exception {
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).create();
        assertTrue("started from the first Activity's onCreate", startWithJson("{\"clientId\": \"c\"}"));
        // The SDK is started during onCreate, yet this first activity's start and resume still
        // count as one launch.
        first.start().resume();
        assertEquals(1, TrackingContext.Instance().getLaunchCount());

        first.pause();
        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();
        first.stop();
        // Five idle seconds run any delayed session-end work while the second activity is still
        // started, so no launch is added.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        second.pause();
        // Back navigation order: the first activity restarts and resumes before the second stops,
        // so both are never stopped at once.
        first.restart().start().resume();
        second.stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("the app was never left", 1, TrackingContext.Instance().getLaunchCount());

        first.pause().stop();
        // With every activity stopped for three seconds the session ends, so bringing the first
        // activity back counts a second launch.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        first.restart().start().resume();
        assertEquals(2, TrackingContext.Instance().getLaunchCount());
    }
}
