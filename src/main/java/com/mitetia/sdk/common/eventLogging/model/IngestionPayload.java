/*
 * Groups queued events with user and device identity into one object whose Gson field names set
 * the upload JSON keys. The constructor needs the tracking context provider to exist. It takes
 * userId from the device's Android ID and appId from the package name, and it attaches the shared
 * UserProfile and DeviceProfile instances. customerId and the device's contextual properties are
 * filled in only when the current configuration is not a ConfigurationStub. addEvent appends
 * events afterwards; equals and hashCode compare the identity fields, both profiles and the events
 * without regard to order.
 */
package com.mitetia.sdk.common.eventLogging.model;

import android.content.Context;
import android.provider.Settings;

import com.mitetia.sdk.common.Logging;
import com.mitetia.sdk.common.configuration.ConfigurationStub;
import com.mitetia.sdk.common.configuration.IConfiguration;
import com.mitetia.sdk.common.constants.LogTags;
import com.mitetia.sdk.common.provider.ServiceProviderFactory;
import com.mitetia.sdk.common.provider.TrackingContextServiceProvider;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashSet;

@SuppressWarnings({"PMD.NullAssignment"})
public class IngestionPayload {
    @SerializedName("userId")
    private String userId;
    @SerializedName("appId")
    private String appId;
    @SerializedName("customerId")
    private String customerId;
    @SerializedName("events")
    private ArrayList<BaseEvent> events;
    @SerializedName("userProfile")
    private UserProfile userProfile;
    @SerializedName("deviceProfile")
    private DeviceProfile deviceProfile;

    public IngestionPayload(Context context) {

        final TrackingContextServiceProvider trackingContextServiceProvider = ServiceProviderFactory.getTrackingContextServiceProvider();
        // Fails before any field is set, because the configuration lookup and the device profile
        // setup below both depend on this provider.
        if (trackingContextServiceProvider == null) {
            throw new IllegalStateException("Tracking context must be initialized before creating ingestion payload");
        }

        // The device's Android ID secure setting serves as the user identifier.
        this.userId = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        this.appId = context.getPackageName();

        Logging.foreSeeLog(Logging.LogLevel.DEBUG, LogTags.EVENTS, "Creating event payload for user: " + userId);

        this.events = new ArrayList<>();
        // Both profiles come from static Instance() accessors, so every payload refers to the same
        // profile objects and later changes to them show up in payloads already built.
        this.userProfile = UserProfile.Instance();
        this.deviceProfile = DeviceProfile.Instance();

        IConfiguration configuration = ServiceProviderFactory.getTrackingContextServiceProvider().getCurrentConfiguration();

        // With a stub configuration, customerId stays null and the device profile's contextual
        // properties are not initialized by this constructor.
        if (!(configuration instanceof ConfigurationStub)) {
            this.customerId = configuration.getClientId();
            deviceProfile.initializeContextualProperties(context, trackingContextServiceProvider.getCurrentConfiguration());
        }
    }

    public void addEvent(BaseEvent newEvent) {
        events.add(newEvent);
    }

    @SuppressWarnings({"PMD.NPathComplexity"})
    @Override
    public boolean equals(Object o) {
        boolean result = false;

        if (this == o) {
            result = true;
        } else {
            if (o instanceof IngestionPayload) {
                IngestionPayload other = (IngestionPayload) o;
                // Null-safe string comparison: two nulls count as equal, and a null on one side
                // only counts as different.
                result = (customerId != null ? customerId.equals(other.customerId) : other.customerId == null) &&
                        (appId != null ? appId.equals(other.appId) : other.appId == null) &&
                        (userId != null ? userId.equals(other.userId) : other.userId == null) &&
                        userProfile.equals(other.userProfile) &&
                        deviceProfile
                                .equals(other.deviceProfile);

                // Events are compared regardless of order: equal sizes plus every event of the
                // other payload found in this one, so [a, b] equals [b, a].
                if(events.size() != other.events.size() || !events.containsAll(other.events)) {
                    result = false;
                }
            }
        }

        return result;
    }

    public ArrayList<BaseEvent> getEvents() {
        return events;
    }

    public UserProfile getUserProfile() {
        return userProfile;
    }

    @Override
    public int hashCode() {
        // Standard 31-multiplier combination; null strings contribute 0 so that they match the
        // null handling in equals.
        int result = customerId != null ? customerId.hashCode() : 0;
        result = 31 * result + (appId != null ? appId.hashCode() : 0);
        result = 31 * result + (userId != null ? userId.hashCode() : 0);
        result = 31 * result + userProfile
                .hashCode();
        result = 31 * result + deviceProfile
                .hashCode();
        // Hashing the events through a HashSet makes the result independent of event order, in
        // line with the order-free comparison in equals.
        result = 31 * result + new HashSet<>(events).hashCode();
        return result;
    }
}
