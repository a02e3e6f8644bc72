/*
 * Holds one measure as Gson reads it; the getters turn null thresholds into the sentinel, and a
 * missing style or combined list into defaults, so callers need a null check only on the
 * significant-event map. combinedCriteria nests further measures of this same shape.
 */
package com.mitetia.sdk.common.configuration;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One measure of the configuration file. A missing threshold is Integer.MAX_VALUE, which
 * MeasureCriteria treats as disabled.
 */
public class MeasureConfigurationInternal {
    /**
     * A threshold set to Integer.MAX_VALUE in the file reads the same as a missing one.
     */
    private static final int DISABLED = Integer.MAX_VALUE;

    private String surveyId;
    private String surveyStyle;
    private Integer launchCount;
    private Integer pageViews;
    private Integer daysSinceFirstLaunch;
    private Integer daysSinceLastLaunch;
    private Map<String, Integer> significantEventThresholds;
    private List<MeasureConfigurationInternal> combinedCriteria;

    public String getSurveyId() {
        return surveyId;
    }

    /**
     * An unset style is LEGACY, like any unknown one.
     */
    public SurveyStyle getSurveyStyle() {
        return surveyStyle == null ? SurveyStyle.LEGACY : SurveyStyle.getStyleForString(surveyStyle);
    }

    public int getMaxLaunchCount() {
        return orDisabled(launchCount);
    }

    public int getMaxPageViews() {
        return orDisabled(pageViews);
    }

    public int getMaxDaysSinceFirstLaunch() {
        return orDisabled(daysSinceFirstLaunch);
    }

    public int getMaxDaysSinceLastLaunch() {
        return orDisabled(daysSinceLastLaunch);
    }

    public Map<String, Integer> getSignificantEventThresholds() {
        // Null when the key is absent; FeatureLogger counts any non-null map as the feature being
        // used.
        return significantEventThresholds;
    }

    public List<MeasureConfigurationInternal> getCombinedCriteria() {
        // A new empty list when absent, so adding to the result changes nothing stored.
        return combinedCriteria == null ? new ArrayList<MeasureConfigurationInternal>() : combinedCriteria;
    }

    private static int orDisabled(Integer threshold) {
        return threshold == null ? DISABLED : threshold;
    }
}
