package com.mitetia.sdk.common.eventLogging.model;

import com.mitetia.sdk.common.constants.Values;
import com.mitetia.sdk.common.provider.ServiceProviderFactory;
import com.mitetia.sdk.common.provider.TrackingContextServiceProvider;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;
import java.util.UUID;

/**
 * Subclasses must call initialize() before hashCode or equals, because both dereference timestamp
 * and id.
 */
public abstract class BaseEvent {
    public static final String keySessionId = "fs_session_id";

    @SerializedName("properties")
    PropertiesContainer properties = new PropertiesContainer();

    @SerializedName("metrics")
    HashMap<String, Double> metrics = new HashMap<>();
    @SerializedName("data")
    HashMap<String, Object> data = new HashMap<>();


    @SerializedName("timestamp")
    Date timestamp;

    @SerializedName("appId")
    protected String appId;

    @SerializedName("id")
    public String id;

    @SerializedName("timezone")
    protected int timezone;

    /**
     * This gives every event a fresh random id, so two separately built events never compare
     * equal.
     */
    protected void initialize() {
        timestamp = new Date();
        id = UUID.randomUUID().toString();

        // The raw offset ignores daylight saving. For example, UTC-5 gives -300 all year.
        timezone = TimeZone.getDefault().getRawOffset()/(60 * Values.MILLIS_IN_A_SECOND); // raw timezone in minutes
        TrackingContextServiceProvider trackingContextServiceProvider = ServiceProviderFactory.getTrackingContextServiceProvider();
        // The session id is only added when a tracking context provider is registered.
        if (trackingContextServiceProvider != null) {
            addData(keySessionId, trackingContextServiceProvider.getEventIngestionSessionId());
        }
    }

    /**
     * Add data to the payload.
     *
     * @param key   the name of the data point to log
     * @param value the value of the datapoint
     */
    public BaseEvent addData(String key, Double value) {
        // All addData overloads share one map, so reusing a key replaces the earlier value
        // whatever its type.
        data.put(key, value);
        return this;
    }

    /**
     * Add data to the payload.
     *
     * @param key   the name of the data point to log
     * @param value the value of the datapoint
     */
    public BaseEvent addData(String key, String value) {
        data.put(key, value);
        return this;
    }

    /**
     * Add data to the payload.
     *
     * @param key   the name of the data point to log
     * @param value the value of the datapoint
     */
    public BaseEvent addData(String key, Boolean value) {
        data.put(key, value);
        return this;
    }

    /**
     * Get data from the local payload copy
     *
     * @param key the name of the data point to request
     * @return The value of the data point
     */
    public Object getData(String key) {
        return data.get(key);
    }

    /**
     * Add a metric to the payload.
     *
     * @param key   the name of the metric to log
     * @param value the value of the metric
     */
    public BaseEvent addMetric(String key, Double value) {
        metrics.put(key, value);
        return this;
    }

    public Double getMetric(String key) {
        return metrics.get(key);
    }

    /**
     * Bulk-add a property to the payload.
     *
     * @param properties A string hashmap of property names and values to add to the payload
     */
    @SuppressWarnings("unchecked")
    public BaseEvent addProperties(HashMap<String, Object> properties) {
        this.properties.addAll(properties);
        return this;
    }

    /**
     * Bulk-add a metric to the payload.
     *
     * @param metrics A string hashmap of metric names and values to add to the payload
     */
    public BaseEvent addMetrics(HashMap<String, Double> metrics) {
        this.metrics.putAll(metrics);
        return this;
    }

    /**
     * Add a property to the payload.
     *
     * @param key   the name of the property to log
     * @param value the value of the property
     */
    public BaseEvent addProperty(String key, Object value) {
        properties.addObjectForKey(key, value);
        return this;
    }

    /**
     * Get a property from the local payload copy
     *
     * @param key the name of the data point to request
     * @return The value of the data point.  This has a generic type, but will know ArrayList<Object>.
     * One quick unbox is all that's required
     */
    public ArrayList<Object> getProperty(String key) {
        return (ArrayList<Object>) properties.get(key);
    }

    public abstract Object getEventType();

    @Override
    public int hashCode() {
        // Only timestamp, properties, metrics, data and id take part here and in equals. appId,
        // timezone and the event type do not.
        int result = timestamp.hashCode();
        result = 31 * result + properties.hashCode();
        result = 31 * result + metrics.hashCode();
        result = 31 * result + data.hashCode();
        result = 31 * result + id.hashCode();
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o instanceof BaseEvent) {
            BaseEvent baseEvent = (BaseEvent) o;
            return (timestamp.equals(baseEvent.timestamp))
                    && (properties.equals(baseEvent.properties))
                    && (metrics.equals(baseEvent.metrics))
                    && (data.equals(baseEvent.data))
                    && (id.equals(baseEvent.id));
        }
        return false;
    }


    /**
     * Determines whether this BaseEvent is considered invalid to be processed in the JobQueue
     * Currently the only event considered to be invalid in the job queue is the SDKStarted event
     *
     * @return boolean of if the event is invalid in the job queue.
     */
    public boolean invalidInJobQueue() {
        // This compares the Java constant name "SDKStarted" returned by toString, not the
        // serialized name fs_sdkStarted.
        return getEventType().toString().equals(Event.EventType.SDKStarted.toString());
    }
}
