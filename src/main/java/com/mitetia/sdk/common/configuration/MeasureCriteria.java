/*
 * Checks whether recorded usage (launch count, page views, first and last launch dates and
 * significant-event counts) meets the thresholds of a measure configuration. The constructor
 * evaluates every enabled threshold once and stores the results in two boolean lists, one for
 * significant events and one for the other criteria. meetsAllCriteria and meetsSomeCriteria
 * combine those lists with the configuration's combined criteria. Each combined criterion is
 * judged by building a nested MeasureCriteria over the same counters and asking whether it meets
 * all of its own criteria.
 */
package com.mitetia.sdk.common.configuration;

import com.mitetia.sdk.common.utils.Functional;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

public class MeasureCriteria {

    private MeasureConfigurationInternal measureConfiguration;
    private int launchCount;
    private int pageViews;
    private Date lastLaunchDate;
    private Date firstLaunchDate;
    private Map<String, SignificantEvent> significantEvents;
    private ArrayList<Boolean> criteriaTests;
    private ArrayList<Boolean> significantEventsTests;
    /**
     * Sentinel value: any threshold equal to Integer.MAX_VALUE counts as disabled and adds no test
     * to the list.
     */
    private final int DISABLED = Integer.MAX_VALUE;

    public MeasureCriteria(MeasureConfigurationInternal measureConfiguration, int launchCount, Date firstLaunchDate, Map<String, SignificantEvent> significantEvents, int pageViews, Date lastLaunchDate) {
        super();
        this.measureConfiguration = measureConfiguration;
        this.launchCount = launchCount;
        this.pageViews = pageViews;
        this.firstLaunchDate = firstLaunchDate;
        this.lastLaunchDate = lastLaunchDate;
        this.significantEvents = significantEvents;

        Map<String, Integer> significantEventRequirements = this.measureConfiguration.getSignificantEventThresholds();
        ArrayList<Boolean> significantEventMet = new ArrayList<>();

        // If either map is null, no event tests are added. The event check then passes vacuously
        // in meetsAllCriteria and adds nothing in meetsSomeCriteria.
        if (significantEvents != null && significantEventRequirements != null) {
            for (Map.Entry<String, Integer> entry : significantEventRequirements.entrySet()) {
                // if it doesn't contain event in activity, it has not met its criteria
                Boolean requiredSignificantEventMet = significantEvents.containsKey(entry.getKey()) && (significantEvents.get(entry.getKey()).getCount() >= entry.getValue());
                // One result is added per required event, in the threshold map's iteration order.
                // For example, a threshold of 3 with a recorded count of 2 gives false.
                significantEventMet.add(requiredSignificantEventMet);
            }
        }
        significantEventsTests = significantEventMet;

        ArrayList<Boolean> criteriaTrueValues = new ArrayList<>();
        // Each enabled threshold adds exactly one result. With maxLaunchCount 5, a launchCount of
        // 5 gives true and 4 gives false, and a launchCount of 0 is always false.
        if (measureConfiguration.getMaxLaunchCount() != DISABLED)
            criteriaTrueValues.add(launchCount > 0 && measureConfiguration.getMaxLaunchCount() <= launchCount);
        if (measureConfiguration.getMaxPageViews() != DISABLED)
            criteriaTrueValues.add(pageViews > 0 && measureConfiguration.getMaxPageViews() <= pageViews);
        // A null date, or a threshold of 0, makes the date test false rather than skipping it.
        if (measureConfiguration.getMaxDaysSinceFirstLaunch() != DISABLED)
            criteriaTrueValues.add(isPastMaxDaysThreshold(this.firstLaunchDate, this.measureConfiguration.getMaxDaysSinceFirstLaunch()));
        if (measureConfiguration.getMaxDaysSinceLastLaunch() != DISABLED)
            criteriaTrueValues.add(isPastMaxDaysThreshold(this.lastLaunchDate, this.measureConfiguration.getMaxDaysSinceLastLaunch()));

        this.criteriaTests = criteriaTrueValues;

    }

    /**
     * Returns true once the current time is at or after dateToCheck plus 24 * maxDaysThreshold
     * hours. For example, a noon launch with a threshold of 2 passes from noon two days later.
     */
    private static boolean isPastMaxDaysThreshold(Date dateToCheck, int maxDaysThreshold) {
        if (dateToCheck != null && maxDaysThreshold != 0) {
            Calendar cal = Calendar.getInstance();
            cal.setTime(dateToCheck);
            cal.add(Calendar.HOUR, 24 * maxDaysThreshold);
            Date now = new Date();
            return (now.equals(cal.getTime()) || now.after(cal.getTime()));
        }
        return false;
    }

    /**
     * Each combined measure is checked with its own full meetsAllCriteria, so nested combined
     * criteria recurse until a configuration has none.
     */
    public boolean meetsAllCriteria() {
        // No combined criterion, significant event test or criteria test may fail
        boolean allCombinedCriteriaMet = !Functional.contains(measureConfiguration.getCombinedCriteria(), new Functional.Predicate<MeasureConfigurationInternal>() {
            @Override
            public Boolean apply(MeasureConfigurationInternal measure) {
                return !(new MeasureCriteria(measure, launchCount, firstLaunchDate, significantEvents, pageViews, lastLaunchDate)).meetsAllCriteria();
            }
        });
        // An empty list contains no false, so having no tests of a kind counts as passing.
        boolean allSignificantEventsMet = !significantEventsTests.contains(false);
        boolean allCriteriaMet = !criteriaTests.contains(false);
        return allCombinedCriteriaMet && allSignificantEventsMet && allCriteriaMet;
    }

    @SuppressWarnings("unused")
    public boolean meetsSomeCriteria() {
        // A combined criterion counts here only if it meets all of its own criteria, not just some
        // of them.
        boolean someCombinedCriteriaMet = Functional.contains(measureConfiguration.getCombinedCriteria(), new Functional.Predicate<MeasureConfigurationInternal>() {
            @Override
            public Boolean apply(MeasureConfigurationInternal measure) {
                return new MeasureCriteria(measure, launchCount, firstLaunchDate, significantEvents, pageViews, lastLaunchDate).meetsAllCriteria();
            }
        });
        // Empty lists contain no true, so with nothing enabled and no passing combined criterion
        // the result is false.
        boolean someSignificantEventsMet = significantEventsTests.contains(true);
        boolean someCriteriaMet = criteriaTests.contains(true);

        return someCombinedCriteriaMet || someSignificantEventsMet || someCriteriaMet;
    }

}
