package com.mitetia.sdk.common.configuration;

import java.util.List;

/**
 * The measures found eligible by the last check, or forced by survey id.
 */
public class EligibleMeasureConfigurations {
    private final List<MeasureConfigurationInternal> measures;

    public EligibleMeasureConfigurations(List<MeasureConfigurationInternal> measures) {
        this.measures = measures;
    }

    public List<MeasureConfigurationInternal> getMeasures() {
        return measures;
    }
}
