/*
 * Process-wide map of device and app properties under fs_ keys. Instance lazily creates the single
 * map and fills in the fixed product, type and raw timezone entries.
 * initializeContextualProperties then adds version data taken from the Android context. When the
 * configuration is not a ConfigurationStub, it also adds screen, device, OS, locale and tablet
 * details from the configuration's cpps map and the tracking context provider.
 */
package com.mitetia.sdk.common.eventLogging.model;

import android.content.Context;

import com.mitetia.sdk.common.configuration.ConfigurationStub;
import com.mitetia.sdk.common.configuration.IConfiguration;
import com.mitetia.sdk.common.constants.Values;
import com.mitetia.sdk.common.provider.ServiceProviderFactory;
import com.mitetia.sdk.common.provider.TrackingContextServiceProvider;
import com.mitetia.sdk.common.utils.Util;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class DeviceProfile extends HashMap<String, Object> {
    private static DeviceProfile instance;

    public static DeviceProfile Instance() {
        if (instance == null) {
            instance = new DeviceProfile();
            instance.put("fs_productType", "in-app");
            instance.put("fs_type", "mobile");
            // The offset is computed only on first creation and excludes daylight saving time. For
            // example, a raw offset of -18000000 ms divided by 60000 gives -300 minutes.
            int offsetMinutes = TimeZone.getDefault().getRawOffset()/(60 * Values.MILLIS_IN_A_SECOND); // raw timezone in minutes
            instance.put("fs_timezone", offsetMinutes);
        }
        return instance;
    }

    /**
     * Writes into the static instance rather than this, so Instance() must have been called first
     * or the first put throws a NullPointerException.
     */
    void initializeContextualProperties(Context context, IConfiguration configuration) {
        @SuppressWarnings("deprecation")
        String userAgent = Util.getUserAgent(context);

        instance.put("fs_browserVersion", Util.parseBrowserVersion(userAgent));
        instance.put("fs_clientBuildNumber", Util.getAppBuildVersion(context));
        instance.put("fs_clientVersion", Util.getAppVersionName(context));

        if (!(configuration instanceof ConfigurationStub)) {
            // A key missing from cpps stores a null value under its fs_ name instead of leaving
            // the entry out.
            Map<String, String> cpps = configuration.getCpps();
            instance.put("fs_screenWidth", cpps.get("screen_width"));
            instance.put("fs_screenHeight", cpps.get("screen_height"));
            instance.put("fs_brandName", cpps.get("brand_name"));
            instance.put("fs_modelName", cpps.get("model_name"));
            instance.put("fs_resolutionWidth", cpps.get("resolution_width"));
            instance.put("fs_resolutionHeight", cpps.get("resolution_height"));
            instance.put("fs_browserName", "AppleWebKit"); // Always WebKit
            instance.put("fs_os", cpps.get("os"));
            instance.put("fs_osVersion", cpps.get("os_version"));
            instance.put("fs_sdkVersion", "5.1.1");
            instance.put("fs_dualOrientation", true);

            // Unlike the Event and BaseEvent paths, there is no null check on the provider here,
            // so one must be registered before this runs with a real configuration.
            TrackingContextServiceProvider trackingContextServiceProvider = ServiceProviderFactory.getTrackingContextServiceProvider();
            instance.put("fs_isTablet", trackingContextServiceProvider.getIsTablet());
            instance.put("fs_language", Locale.getDefault().getLanguage());
            instance.put("fs_locale", Locale.getDefault().getCountry());
            instance.put("fs_pointingMethod", "touchscreen");
            instance.put("fs_userAgentString", Util.getUserAgent(context));
        }
    }
}
