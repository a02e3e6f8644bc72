/*
 * Builds two lazily created, cached Gson instances that share a UTC date format and a polymorphic
 * BaseEvent adapter. The persistence serializer tags each event with its class name under
 * internalType, so deserialize can rebuild the concrete subclass through Class.forName. The
 * transmission serializer omits that tag and disables HTML escaping for the JSON sent over the
 * network. Events written by the transmission serializer therefore cannot be read back into
 * subclasses.
 */
package com.mitetia.sdk.common.eventLogging.serialization;

import com.mitetia.sdk.common.Logging;
import com.mitetia.sdk.common.constants.LogTags;
import com.mitetia.sdk.common.eventLogging.model.BaseEvent;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class EventLoggerSerializer
{
    private static Gson serializerInstance;
    private static Gson transmissionSerializerInstance;
    /**
     * Property name holding the event's class name in persisted JSON; it is written only when
     * isInternal is true.
     */
    public static final String typeKey = "internalType";

    public static Gson persistenceSerializer()
    {
        if (serializerInstance == null)
        {
            // Created on the first call and reused afterwards, so both adapters live as long as
            // the process.
            serializerInstance = new GsonBuilder()
                    .registerTypeAdapter(Date.class, new UTCDateAdapter())
                    .registerTypeAdapter(BaseEvent.class, new BaseEventAdapter(true))
                    .create();
        }
        return serializerInstance;
    }

    public static Gson transmissionSerializer()
    {
        if (transmissionSerializerInstance == null)
        {
            transmissionSerializerInstance = new GsonBuilder()
                    .registerTypeAdapter(Date.class, new UTCDateAdapter())
                    .registerTypeAdapter(BaseEvent.class, new BaseEventAdapter(false))
                    .disableHtmlEscaping()
                    .create();
        }
        return transmissionSerializerInstance;
    }

    private static class UTCDateAdapter implements JsonSerializer<Date>,
            JsonDeserializer<Date>
    {

        private final DateFormat dateFormat;

        public UTCDateAdapter()
        {
            // The time zone is set to UTC so the literal 'Z' in the pattern is accurate. Example:
            // epoch 0 formats as 1970-01-01T00:00:00.000Z.
            dateFormat = new SimpleDateFormat(dateFormatString, Locale.CANADA);
            dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        }

        @Override
        public synchronized JsonElement serialize(Date date, Type type, JsonSerializationContext jsonSerializationContext)
        {
            return new JsonPrimitive(dateFormat.format(date));
        }

        @Override
        public synchronized Date deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext)
        {
            try
            {
                // Parse errors are rethrown as JsonParseException so callers of Gson see a single
                // exception type.
                return dateFormat.parse(jsonElement.getAsString());
            } catch (ParseException e)
            {
                throw new JsonParseException(e);
            }
        }
    }

    private static class BaseEventAdapter implements JsonSerializer<BaseEvent>, JsonDeserializer<BaseEvent>
    {
        /**
         * True for the persistence serializer and false for the transmission serializer; only the
         * persisted form carries the type tag.
         */
        boolean isInternal = true;

        public BaseEventAdapter(boolean internal)
        {
            this.isInternal = internal;
        }

        public BaseEvent deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
        {

            JsonObject wrapperObject = json.getAsJsonObject();
            JsonElement elementType = wrapperObject.get(typeKey);
            // Without a tag the event is logged and read as null rather than failing the whole
            // parse; JSON produced by the transmission serializer ends up here.
            if (elementType == null)
            {
                Logging.log(Logging.LogLevel.WARN, LogTags.EVENTS, "Error de-serializing event object:" + wrapperObject.toString());
                return null;
            } else
            {

                String type = elementType.getAsString();

                Class<?> deserializedClass;
                try
                {
                    deserializedClass = Class.forName(type);
                } catch (ClassNotFoundException cnfe)
                {
                    throw new JsonParseException("Unknown element type: " + type, cnfe);
                }
                // Delegates with the concrete class. Because the adapter is registered for exactly
                // BaseEvent, a subclass uses Gson's default field mapping instead of re-entering
                // this method.
                return context.deserialize(json, deserializedClass);
            }
        }

        public JsonElement serialize(BaseEvent src, Type typeOfSrc, JsonSerializationContext context)
        {
            // Serializes by runtime class so subclass fields are included; as with deserialize,
            // this does not loop back into the adapter unless the event's class is BaseEvent
            // itself.
            JsonElement element = context.serialize(src, src.getClass());
            JsonObject jsonObject = element.getAsJsonObject();
            if (isInternal)
            {
                // The canonical class name is added after the fields and is later passed to
                // Class.forName during deserialize.
                jsonObject.add(typeKey, new JsonPrimitive(src.getClass().getCanonicalName()));
            }
            return jsonObject;
        }

    }

    static final String dateFormatString = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
}
