/*
 * Stores logged events in a local SQLite table, one row per event, keyed by event id and holding
 * the event's JSON from the persistence serializer. Events are written one at a time through
 * persistEvent/addEvent or in bulk through persistPayload/addEvents. They are read back by
 * getAllEvents, which retrievePayload wraps in a new IngestionPayload, and
 * clearEvents/removeEvents later delete them by the ids in that payload. Rows whose JSON no longer
 * parses are deleted during retrieval by matching their JSON text. Bulk writes and deletes log any
 * exception as an ExceptionEvent and return false instead of throwing.
 */
package com.mitetia.sdk.common.eventLogging.persistence;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.mitetia.sdk.common.Logging;
import com.mitetia.sdk.common.constants.LogTags;
import com.mitetia.sdk.common.eventLogging.EventLogger;
import com.mitetia.sdk.common.eventLogging.model.BaseEvent;
import com.mitetia.sdk.common.eventLogging.model.Event;
import com.mitetia.sdk.common.eventLogging.model.ExceptionEvent;
import com.mitetia.sdk.common.eventLogging.model.IngestionPayload;
import com.mitetia.sdk.common.eventLogging.serialization.EventLoggerSerializer;
import com.mitetia.sdk.common.utils.SimplifiedSQLHelper;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * This class is responsible for performing database operations for the EventLogging Event Database
 */
public class SQLPersister extends SimplifiedSQLHelper implements EventRepository {

    private static final String DATABASE_NAME = "ForeSee-EventLogging";
    /**
     * Raising this number triggers onUpgrade, which handles only the step from 1 to 2 and throws
     * for any other pair.
     */
    private static final int DATABASE_VERSION = 2;

    private static final String TABLE_NAME_EVENTS = "Events";

    private static final String COLUMN_EVENT_ID = "EventId";
    private static final String COLUMN_EVENT_JSON = "EventJson";

    /**
     * Event ids must be unique, so inserting an id that is already stored fails instead of adding
     * a second row.
     */
    private static final String COLUMN_EVENT_ID_TYPE = "TEXT not null unique";
    private static final String COLUMN_EVENT_JSON_TYPE = "TEXT";

    @SuppressWarnings({"StringConcatenationMissingWhitespace"})
    private String getTableDescription(String tableName) {
        // For the events table this gives the id column and the JSON column joined by ", " using
        // the inherited columnFormat; any other table name yields an empty string.
        String tableDescription = "";
        if (tableName.equals(TABLE_NAME_EVENTS)) {
            tableDescription += String.format(columnFormat, COLUMN_EVENT_ID, COLUMN_EVENT_ID_TYPE) + ", ";
            tableDescription += String.format(columnFormat, COLUMN_EVENT_JSON, COLUMN_EVENT_JSON_TYPE);
        }
        return tableDescription;
    }

    public SQLPersister(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Add a BaseEvent in the form of a ContentValues object
     *
     * @param newEvent the event to be added
     */
    public boolean addEvent(BaseEvent newEvent) {
        Gson eventSerializer = EventLoggerSerializer.persistenceSerializer();
        // BaseEvent.class is given as the declared type, the same type getAllEvents passes to
        // fromJson when reading rows back.
        String eventJSON = eventSerializer.toJson(newEvent, BaseEvent.class);

        Logging.foreSeeLog(Logging.LogLevel.DEBUG, LogTags.PERSISTENCE, "Adding event for " + newEvent.id + ":");
        Logging.log(Logging.LogLevel.DEBUG, LogTags.PERSISTENCE, eventJSON);

        ContentValues eventValues = new ContentValues();
        eventValues.put(COLUMN_EVENT_ID, newEvent.id);
        eventValues.put(COLUMN_EVENT_JSON, eventJSON);

        // The result is read as a failure when below zero and, at 200000 or more, as the signal to
        // empty the table.
        long result = addItem(TABLE_NAME_EVENTS, eventValues);

        // Once the table grows too large it is cleared and the overflow is recorded
        if ((result >= 200000) && clear()) {
            // The overflow record is written after the clear, so it lands in the emptied table
            // with result as its quantity metric, e.g. 200000.0; it triggers another clear only if
            // its own insert also reports 200000 or more.
            this.addEvent(
                    (new Event(Event.EventType.DatabaseOverflow))
                            .addMetric(Event.keyQuantity, (double)result));
        }

        // Reports only whether the original insert succeeded; the overflow handling does not
        // change the answer.
        return result >= 0;
    }

    /**
     * Add an arrayList of BaseEvent in the form of a ContentValues object
     *
     * @param events the events to be added
     */
    public boolean addEvents(ArrayList<BaseEvent> events) {
        boolean success = true;

        try {
            // One writable handle serves the whole batch. There is no transaction, so rows
            // inserted before a failure stay stored, and unlike addEvent no overflow check is
            // made.
            SQLiteDatabase db = this.getWritableDatabase();

            for (BaseEvent event : events) {

                Gson eventSerializer = EventLoggerSerializer.persistenceSerializer();
                String eventJSON = eventSerializer.toJson(event, BaseEvent.class);

                Logging.foreSeeLog(Logging.LogLevel.DEBUG, LogTags.PERSISTENCE, "Adding event for " + event.id + ":");
                Logging.log(Logging.LogLevel.DEBUG, LogTags.PERSISTENCE, eventJSON);

                ContentValues eventValues = new ContentValues();
                eventValues.put(COLUMN_EVENT_ID, event.id);
                eventValues.put(COLUMN_EVENT_JSON, eventJSON);

                // A failed insert, such as one with a duplicate id, does not stop the loop; the
                // remaining events are still inserted and only the overall flag records the
                // failure.
                long result = db.insert(TABLE_NAME_EVENTS, COLUMN_EVENT_ID + "=?", eventValues);

                if (result < 0) {
                    success = false;
                }
            }
        } catch (Exception ex) {
            // An exception ends the batch at that event; rows already inserted are kept.
            EventLogger.logEvent(new ExceptionEvent(ex, true));
            success = false;
        }
        return success;
    }

    @Override
    public boolean clear() {
        // Deletes every stored row through the inherited clearTable on a writable handle.
        return clearTable(this.getWritableDatabase(), TABLE_NAME_EVENTS);
    }

    @Override
    public boolean clearEvents(IngestionPayload payload)
    {
        // Deletion goes by the ids of the payload's events, so rows stored after the payload was
        // retrieved are kept.
        return removeEvents(payload.getEvents());
    }

    /**
     * Accesses database and retrieves all the stored event JSON strings from the "Events" table.
     * Entries that cannot be deserialized are removed from the database.
     *
     * @return A list containing all of the valid events
     */
    @SuppressWarnings({"PMD.AvoidRethrowingException"})
    public ArrayList<BaseEvent> getAllEvents() {
        Logging.log(Logging.LogLevel.DEBUG, LogTags.PERSISTENCE, "Retrieving all events from database");
        // Reads only the JSON column of every row, with no selection or ordering.
        ArrayList<String> allRetrievedEventStrings =
                getArray(this.getReadableDatabase(), TABLE_NAME_EVENTS, null, null, COLUMN_EVENT_JSON);

        ArrayList<BaseEvent> allEvents = new ArrayList<>();
        ArrayList<String> invalidEventStrings = new ArrayList<>();

        for (String eventJSON : allRetrievedEventStrings) {   
            BaseEvent newEvent = null;

            try {
                // Both a thrown exception and a null result leave newEvent null, which sends the
                // row to the invalid list.
                newEvent = EventLoggerSerializer.persistenceSerializer().fromJson(eventJSON, BaseEvent.class);
            } catch (Exception ex) {
                // Unparseable entries are collected below and removed
            }

            if (newEvent != null) {
                allEvents.add(newEvent);
            } else {
                invalidEventStrings.add(eventJSON);
            }
        }

        // Invalid rows are deleted by their JSON text, the only column read; the call still opens
        // a writable handle when the list is empty.
        removeEventStrings(invalidEventStrings);

        return allEvents;
    }

    /**
     * Called at first creation of the database, subsequent initiations will automatically use the DB
     *
     * @param sqLiteDatabase database passed down to the subclass
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        try {
            // Creating Table of Events
            String CREATE_TABLE_EVENTS =
                    getTableCreationSQL(TABLE_NAME_EVENTS, getTableDescription(TABLE_NAME_EVENTS));
            // A failure is logged rather than rethrown, so whoever opened the database gets no
            // error even if the table was not created.
            sqLiteDatabase.execSQL(CREATE_TABLE_EVENTS);
        } catch (Exception ex) {
            EventLogger.logEvent(new ExceptionEvent(ex, true));
        }
    }

    /**
     * Must be implemented to handle database updates to future versions, ideally would transfer all data over via SQL
     * statement
     *
     * @param sqLiteDatabase data from database
     * @param oldVersion     old version number
     * @param newVersion     new version number, used to determine type of statements
     */
    @Override
    @SuppressWarnings("HardcodedFileSeparator")
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        Logging.log(Logging.LogLevel.DEBUG, LogTags.PERSISTENCE,
                String.format("Upgrading %s from v%d to v%d", sqLiteDatabase.toString(), oldVersion, newVersion));


        if ((oldVersion == 1) && (newVersion == 2)) {
            // Moving from version 1 to 2 discards every stored event rather than migrating it.
            clearTable(sqLiteDatabase, TABLE_NAME_EVENTS);
        } else {
            // Any other version pair aborts opening the database, so each new version needs its
            // own branch above.
            throw new IllegalArgumentException("You've added a new version of the database in SQLPersister.java and must implement onUpgrade");
        }
    }

    /**
     * EventRepository implementation
     */
    @Override
    public boolean persistEvent(BaseEvent event) {
        return addEvent(event);
    }

    /**
     * EventRepository implementation
     */
    @Override
    public boolean persistPayload(IngestionPayload payload) {
        return addEvents(payload.getEvents());
    }

    /**
     * EventRepository implementation
     */
    @Override
    public IngestionPayload retrievePayload(Context context) {
        ArrayList<BaseEvent> allEvents = getAllEvents();
        // Events are read and invalid rows deleted before the payload is built; the
        // IngestionPayload constructor then throws IllegalStateException if no tracking context
        // provider exists.
        IngestionPayload payload = new IngestionPayload(context);

        for (BaseEvent event : allEvents)
            payload.addEvent(event);

        return payload;
    }

    public boolean removeEventStrings(ArrayList<String> eventStrings) {
        boolean success = true;
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            for (String eventJSON : eventStrings) {
                // Matching on the full JSON text removes every row with identical text, and the
                // whole count goes into result.
                long result = db.delete(TABLE_NAME_EVENTS, COLUMN_EVENT_JSON + "=?", new String[]{""
                        + eventJSON});

                // A zero count marks the whole call as failed, but the loop still tries the
                // remaining strings.
                if (result == 0)
                    success = false;

                if (result != 0)
                    Logging.foreSeeLog(Logging.LogLevel.DEBUG, LogTags.PERSISTENCE, "Removed event for " + eventJSON);
                else
                    Logging.foreSeeLog(Logging.LogLevel.DEBUG, LogTags.PERSISTENCE, "Failed removing event for " + eventJSON);
            }
        } catch (Exception ex) {
            EventLogger.logEvent(new ExceptionEvent(ex, true));
            success = false;
        }
        return success;
    }

    public boolean removeEvents(ArrayList<BaseEvent> events) {
        boolean success = true;
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            Logging.foreSeeLog(Logging.LogLevel.DEBUG, LogTags.PERSISTENCE, String.format("Removing %d events", events.size()));
            for (BaseEvent theEvent : events) {

                // The id is bound as a string through "" + id; an id that is no longer stored
                // deletes nothing and counts as a failure below.
                final long result = db.delete(TABLE_NAME_EVENTS, COLUMN_EVENT_ID + "=?", new String[]{""
                        + theEvent.id});

                if (result == 0)
                    success = false;

                if (result != 0)
                    Logging.foreSeeLog(Logging.LogLevel.DEBUG, LogTags.PERSISTENCE, String.format("Removed event for %s", theEvent.id));
                else
                    Logging.foreSeeLog(Logging.LogLevel.DEBUG, LogTags.PERSISTENCE, String.format("Failed removing event for  %s", theEvent.id));
            }
        } catch (Exception ex) {
            EventLogger.logEvent(new ExceptionEvent(ex, true));
            success = false;
        }
        return success;
    }
}
