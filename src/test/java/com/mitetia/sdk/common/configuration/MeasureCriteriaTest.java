/*
 * Builds measure settings from JSON with Gson and checks whether given launch, page-view, date and
 * event values meet them. A threshold missing from the JSON is disabled, and a set count is met
 * once the value reaches it. Day thresholds compare the recorded date with that many days ago.
 * Combined criteria add more conditions, and all of them must hold.
 */
package com.mitetia.sdk.common.configuration;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;

import org.junit.Test;

import java.util.Collections;
import java.util.Date;
import java.util.Map;

/**
 * Each threshold of a measure, a disabled one, significant events and combined criteria.
 */
public class MeasureCriteriaTest {
    /**
     * One day in milliseconds, kept as a long so products such as 4 * DAY are computed in long
     * arithmetic.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    private static MeasureConfigurationInternal measure(String json) {
        return new Gson().fromJson(json, MeasureConfigurationInternal.class);
    }

    /**
     * Gives a single purchase event incremented count times; for example, 2 increments meet a
     * threshold of 2.
     */
    private static Map<String, SignificantEvent> purchases(int count) {
        SignificantEvent event = new SignificantEvent();
        for (int i = 0; i < count; i++) {
            event.increment();
        }
        return Collections.singletonMap("purchase", event);
    }

    /**
     * The constructor takes launches, first date, events, page views and last date, in an order
     * different from this helper's parameters.
     */
    private static boolean meets(String json, int launches, int pageViews, Date first, Date last, Map<String, SignificantEvent> events) {
        return new MeasureCriteria(measure(json), launches, first, events, pageViews, last).meetsAllCriteria();
    }

    @Test
    public void countThresholdsAreMetFromTheirValueOn() {
        assertFalse(meets("{\"launchCount\": 2}", 1, 0, null, null, null));
        assertTrue(meets("{\"launchCount\": 2}", 2, 0, null, null, null));
        assertFalse(meets("{\"pageViews\": 3}", 5, 2, null, null, null));
        assertTrue(meets("{\"pageViews\": 3}", 0, 3, null, null, null));
        assertTrue("all disabled", meets("{}", 0, 0, null, null, null));
    }

    @Test
    public void dayThresholdsNeedTheDateThatManyDaysAgo() {
        Date now = new Date();
        Date fourDaysAgo = new Date(now.getTime() - 4 * DAY);
        assertTrue(meets("{\"daysSinceFirstLaunch\": 3}", 1, 0, fourDaysAgo, now, null));
        assertFalse(meets("{\"daysSinceFirstLaunch\": 5}", 1, 0, fourDaysAgo, now, null));
        // A null last-launch date fails the last-launch threshold. A date four days back meets a
        // three-day threshold.
        assertFalse("no date yet", meets("{\"daysSinceLastLaunch\": 3}", 1, 0, fourDaysAgo, null, null));
        assertTrue(meets("{\"daysSinceLastLaunch\": 3}", 1, 0, fourDaysAgo, fourDaysAgo, null));
        assertFalse("zero days is never met", meets("{\"daysSinceFirstLaunch\": 0}", 1, 0, fourDaysAgo, now, null));
    }

    @Test
    public void significantEventsAndCombinedCriteriaMustAllBeMet() {
        String events = "{\"significantEventThresholds\": {\"purchase\": 2}}";
        assertFalse(meets(events, 0, 0, null, null, purchases(1)));
        assertTrue(meets(events, 0, 0, null, null, purchases(2)));
        // An event named in the thresholds but never recorded counts as unmet.
        assertFalse("an event never counted", meets("{\"significantEventThresholds\": {\"share\": 1}}", 0, 0, null, null, purchases(2)));

        String combined = "{\"launchCount\": 1, \"combinedCriteria\": [{\"pageViews\": 2}, {\"significantEventThresholds\": {\"purchase\": 1}}]}";
        // The outer launchCount of 1 is met in all three cases, so the result depends on the
        // combined entries. Two page views and one purchase must both hold, as only the third case
        // shows.
        assertFalse(meets(combined, 1, 2, null, null, purchases(0)));
        assertFalse(meets(combined, 1, 1, null, null, purchases(1)));
        assertTrue(meets(combined, 1, 2, null, null, purchases(1)));
    }
}
