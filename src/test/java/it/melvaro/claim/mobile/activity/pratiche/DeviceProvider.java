/*
 * Content provider backed by an in-memory SQLite database, with the tables raw_contacts, data,
 * events and reminders created in onCreate. Each call picks its table from the URI's first path
 * segment. A second segment is read as a row id and ANDed into the selection. Deleting from
 * raw_contacts first removes those contacts' data rows. count() lets tests read row counts
 * directly, bypassing the resolver.
 */
package it.melvaro.claim.mobile.activity.pratiche;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * Test stand-in for the device's contacts and calendar providers (register one per authority):
 * an in-memory SQLite table per first path segment, with the columns the app writes.
 */
public class DeviceProvider extends ContentProvider {

    /**
     * Package-private so count() and tests in this package can reach it; null until onCreate runs.
     */
    SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        // A null path gives an in-memory database that is lost together with the provider.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY, account_type, account_name)");
        db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY, raw_contact_id, mimetype, data1, data2, data3,"
                + " data4, data5, data6, data7, data8, data9, data10)");
        // Rows inserted without a deleted value get 0.
        db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY, calendar_id, title, dtstart, dtend, description,"
                + " eventTimezone, deleted DEFAULT 0)");
        db.execSQL("CREATE TABLE reminders (_id INTEGER PRIMARY KEY, event_id INTEGER, minutes, method)");
        return true;
    }

    private static String where(Uri uri, String selection) {
        // Example: ".../events/7" with selection "title = ?" becomes "_id = 7 AND (title = ?)"; a
        // one-segment URI passes the selection through unchanged, and a null selection matches all
        // rows.
        if (uri.getPathSegments().size() < 2) return selection;
        // A non-numeric second segment makes parseLong throw NumberFormatException.
        String id = "_id = " + Long.parseLong(uri.getPathSegments().get(1));
        return selection == null ? id : id + " AND (" + selection + ")";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        // An unknown first segment names a missing table, and SQLite raises an error.
        return db.query(uri.getPathSegments().get(0), projection, where(uri, selection), args, null, null, sort);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = db.insert(uri.getPathSegments().get(0), null, values);
        // SQLiteDatabase.insert returns -1 on failure, which is mapped to a null URI; otherwise
        // the new row id is appended to the request URI.
        return id < 0 ? null : ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        String table = uri.getPathSegments().get(0);
        if ("raw_contacts".equals(table)) {
            // Data rows are removed before their raw contacts because the subquery needs those
            // raw_contacts rows to still exist; the args fill placeholders in the subquery's
            // selection.
            db.delete("data", "raw_contact_id IN (SELECT _id FROM raw_contacts WHERE " + where(uri, selection) + ")", args);
        }
        return db.delete(table, where(uri, selection), args);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return db.update(uri.getPathSegments().get(0), values, where(uri, selection), args);
    }

    @Override
    public String getType(Uri uri) {
        // No MIME types are reported for any URI.
        return null;
    }

    /** Rows of a table, for the test's checks. */
    int count(String table, String selection) {
        // The selection is raw SQL without arguments; null counts every row.
        Cursor c = db.query(table, null, selection, null, null, null, null);
        int n = c.getCount();
        c.close();
        return n;
    }
}
