/*
 * Base for SQLiteOpenHelper subclasses that adds helpers to build CREATE TABLE and foreign key
 * SQL, insert rows, clear tables and read query results into lists. getArray runs a single-table
 * query and hands each row to addResult when one column is requested, or to addCompoundResult when
 * several are. Single-column reads therefore give a list of strings, and multi-column reads give a
 * list of per-row object lists. Database exceptions are caught, reported through EventLogger as
 * ExceptionEvent, and turned into a failure value (-1, false, or an empty or partial list) instead
 * of being rethrown.
 */
package com.mitetia.sdk.common.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.mitetia.sdk.common.Logging;
import com.mitetia.sdk.common.constants.LogTags;
import com.mitetia.sdk.common.eventLogging.EventLogger;
import com.mitetia.sdk.common.eventLogging.model.ExceptionEvent;

import java.util.ArrayList;

public abstract class SimplifiedSQLHelper extends SQLiteOpenHelper {

    /**
     * Filled with a column name and its type to make one column definition, e.g. "id INTEGER".
     */
    public static final String columnFormat = "%s %s";
    /**
     * With ON DELETE CASCADE, deleting a referenced row also deletes the rows that point to it,
     * once SQLite foreign key enforcement is on.
     */
    public static final String foreignKeyFormat = "FOREIGN KEY (%s) REFERENCES %s (%s) ON DELETE CASCADE";
    public static final String tableCreateFormat = "CREATE TABLE IF NOT EXISTS %s (%s);";

    public SimplifiedSQLHelper(Context context, String name,
                               SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    public SimplifiedSQLHelper(Context context, String name,
                               SQLiteDatabase.CursorFactory factory, int version,
                               DatabaseErrorHandler errorHandler) {
        super(context, name, factory, version, errorHandler);
    }

    /**
     * Picks the getter from the stored type of this cell: integers come back as Long, floats as
     * Float, text as String, blobs as byte[], and SQL NULL as null.
     */
    private Object getObjectFromCursor(Cursor results, int columnNumber) {
        Object value;
        switch (results.getType(columnNumber)) {
            case Cursor.FIELD_TYPE_FLOAT:
                value = results.getFloat(columnNumber);
                break;
            case Cursor.FIELD_TYPE_INTEGER:
                value = results.getLong(columnNumber);
                break;
            case Cursor.FIELD_TYPE_STRING:
                value = results.getString(columnNumber);
                break;
            case Cursor.FIELD_TYPE_BLOB:
                value = results.getBlob(columnNumber);
                break;
            default:
                value = null;
                break;
        }
        return value;
    }

    /**
     * Reads the first columnCount columns of the current row into one list and adds it to
     * returnItems under the caller's element type, so T must be a list type for callers to read
     * the items back.
     */
    protected <T> void addCompoundResult(int columnCount, ArrayList<T> returnItems,
                                         Cursor results) {
        ArrayList<Object> list = new ArrayList<>();
        for (int i = 0; i < columnCount; i++) {
            list.add(getObjectFromCursor(results, i));
        }
        returnItems.add((T) list);

        Logging.log(Logging.LogLevel.DEBUG, LogTags.PERSISTENCE, results.getString(1));

    }

    /**
     * Returns the new row id, or -1 when insert reports failure or throws.
     */
    protected long addItem(String tableName, ContentValues cv) {
        long insertedIndex = -1;
        try {
            insertedIndex = getWritableDatabase().insert(tableName, null, cv);
        } catch (Exception e) {
            EventLogger.logEvent(new ExceptionEvent(e, true));
        }

        if (insertedIndex < 0) {
            Logging.foreSeeLog(Logging.LogLevel.DEBUG, LogTags.PERSISTENCE, "Insert failed");
        } else {
            Logging.foreSeeLog(Logging.LogLevel.DEBUG, LogTags.PERSISTENCE, "Added at index: " + insertedIndex);
        }

        return insertedIndex;
    }

    protected <T> void addResult(ArrayList<T> returnItems, Cursor results) {
        returnItems.add((T) results.getString(0));
        Logging.log(Logging.LogLevel.DEBUG, LogTags.PERSISTENCE, results.getString(0));

    }

    protected boolean clearTable(SQLiteDatabase db, String tableName) {
        boolean result = true;
        try {
            // The where clause "1" is always true, so every row is deleted; if the delete throws,
            // the error is reported and the method returns false.
            db.delete(tableName, "1", null);
        } catch (Exception e) {
            result = false;
            EventLogger.logEvent(new ExceptionEvent(e, true));
        }

        return result;
    }

    protected ArrayList<String> getArray(SQLiteDatabase queryable, String tableName,
                                         String selectColumn, String predicateValue,
                                         String returnColumn) {
        return getArray(queryable, tableName, selectColumn, predicateValue, new String[]{returnColumn});
    }

    protected <T> ArrayList<T> getArray(SQLiteDatabase queryable, String tableName,
                                        String selectColumn, String predicateValue,
                                        String[] returnColumns) {
        ArrayList<T> returnItems = new ArrayList<>();

        // With both selectColumn and predicateValue, the filter is "selectColumn=?" bound to the
        // value; with selectColumn alone, the column itself is the filter; with no selectColumn,
        // all rows are read. Rows are ordered by selectColumn.
        try (Cursor c = queryable.query(
                tableName,
                returnColumns,
                selectColumn == null ? null : selectColumn + (predicateValue != null ? "=?" : ""),
                predicateValue == null ? null : new String[]{predicateValue},
                null,
                null,
                selectColumn)) {

            Logging.log(Logging.LogLevel.DEBUG, LogTags.PERSISTENCE, "Found " +
                    c.getCount() + " item" + (c.getCount() == 1 ? "" : "s") + (":"));

            // A new cursor sits before the first row, so moveToFirst must come before the
            // do/while; the count check keeps an empty result from reading a row.
            if (c.getCount() > 0) {
                c.moveToFirst();
                do {
                    if (returnColumns.length > 1) {
                        addCompoundResult(returnColumns.length, returnItems, c);
                    } else {
                        addResult(returnItems, c);
                    }
                } while (c.moveToNext());
            }
        } catch (Exception e) {
            // Rows read before the error stay in the returned list.
            EventLogger.logEvent(new ExceptionEvent(e, true));
            Logging.foreSeeLog(Logging.LogLevel.WARN, LogTags.PERSISTENCE, "Error fetching from DB: " + e);
        }
        return returnItems;
    }

    protected String getForeignKeySQL(String columnName, String foreignTableName, String foreignTableColumnName) {
        return String.format(foreignKeyFormat, columnName, foreignTableName, foreignTableColumnName);
    }

    protected String getTableCreationSQL(String tableName, String tableDescription) {
        return String.format(tableCreateFormat, tableName, tableDescription);
    }
}
