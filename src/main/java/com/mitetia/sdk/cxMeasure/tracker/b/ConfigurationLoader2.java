/*
 * Declares a loader that reports whether it can run and loads measure configurations, handing the
 * resulting list to a callback.
 */
package com.mitetia.sdk.cxMeasure.tracker.b;

import com.mitetia.sdk.common.configuration.MeasureConfigurationInternal;

import java.util.List;

public interface ConfigurationLoader2 {

    boolean isAvailable();
    Void loadConfigurations( ResultCallback<List<MeasureConfigurationInternal>> callback, List<MeasureConfigurationInternal> configs);
}
