package de.tellero.carnet.app.commuter;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * The device calendar for tests: the calendar provider's events, instances and attendees tables in
 * an in-memory database, queried as the provider is (instances/when/BEGIN/END, events, attendees).
 */
public class TestCalendarProvider extends ContentProvider {

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY, calendar_id INTEGER, title TEXT, allDay INTEGER, eventLocation TEXT,"
                + " hasAlarm INTEGER, dtstart INTEGER, rrule TEXT, organizer TEXT)");
        db.execSQL("CREATE TABLE instances (event_id INTEGER, begin INTEGER, end INTEGER, allDay INTEGER)");
        db.execSQL("CREATE TABLE attendees (event_id INTEGER, attendeeName TEXT, attendeeEmail TEXT)");
        return true;
    }

    /** Adds a one-off event of an hour with its instance. */
    public void addEvent(long id, String title, String location, long start) {
        db.execSQL("INSERT INTO events VALUES (?, 1, ?, 0, ?, 0, ?, NULL, 'me@example.com')", new Object[]{id, title, location, start});
        db.execSQL("INSERT INTO instances VALUES (?, ?, ?, 0)", new Object[]{id, start, start + 3600000});
    }

    /** Gives the event another location, as the user editing it in the calendar. */
    public void setLocation(long id, String location) {
        db.execSQL("UPDATE events SET eventLocation = ? WHERE _id = ?", new Object[]{location, id});
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return db.query(uri.getPathSegments().get(0), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
