/*
 * Adds and removes calendar events through the Android CalendarContract provider and reports the
 * result through a callback. Adding an event first finds a calendar id: the first calendar the
 * provider lists, or else a new local calendar. Then it inserts the event, and finally inserts a
 * reminder tied to the event's id. Any RuntimeException from the provider, such as a
 * SecurityException when calendar permission is missing, is turned into a failure code, so callers
 * only need to handle the callback. The callback runs on the calling thread, before the method
 * returns.
 */
package com.ixdelin.mobile.module.common.utils;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.CalendarContract;

import com.ixdelin.mobile.module.common.R;

import java.util.TimeZone;

/** Writes reminders into the phone's calendar, in a calendar of the app's own when the phone has none. */
public class CalendarUtil {

    /**
     * Exactly one of onFailed or onSuccess is called for each addEvent or deleteEvent call.
     */
    public interface CalendarCallback {
        enum CalendarError {
            NO_CALENDAR, INSERT_FAILED, DELETE_FAILED
        }

        void onFailed(CalendarError errorType);

        void onSuccess();
    }

    /** Adds the event with a reminder remindMinutes before it starts. */
    public static void addEvent(Context context, String title, String description, long begin, long end, int remindMinutes, CalendarCallback callback) {
        try {
            // A negative id means no calendar existed and a local one could not be created either.
            long calendarId = getCalendarId(context);
            if (calendarId < 0) {
                callback.onFailed(CalendarCallback.CalendarError.NO_CALENDAR);
                return;
            }
            ContentValues event = new ContentValues();
            event.put(CalendarContract.Events.CALENDAR_ID, calendarId);
            event.put(CalendarContract.Events.TITLE, title);
            event.put(CalendarContract.Events.DESCRIPTION, description);
            event.put(CalendarContract.Events.DTSTART, begin);
            event.put(CalendarContract.Events.DTEND, end);
            event.put(CalendarContract.Events.HAS_ALARM, 1);
            // The provider needs a time zone on every event. The device's current zone is used,
            // with begin and end given as epoch milliseconds.
            event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
            Uri eventUri = context.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, event);
            if (eventUri == null) {
                callback.onFailed(CalendarCallback.CalendarError.INSERT_FAILED);
                return;
            }
            ContentValues reminder = new ContentValues();
            // The reminder is linked to the event by the row id at the end of the URI the insert
            // returned.
            reminder.put(CalendarContract.Reminders.EVENT_ID, ContentUris.parseId(eventUri));
            reminder.put(CalendarContract.Reminders.MINUTES, remindMinutes);
            reminder.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
            // If this insert fails, the event inserted just before stays in the calendar. It only
            // lacks its reminder.
            if (context.getContentResolver().insert(CalendarContract.Reminders.CONTENT_URI, reminder) == null) {
                callback.onFailed(CalendarCallback.CalendarError.INSERT_FAILED);
                return;
            }
            callback.onSuccess();
        } catch (RuntimeException e) {
            // This is shown only as a debug toast; the caller learns of the failure through the
            // callback.
            ToastUtil.debug(e.toString());
            callback.onFailed(CalendarCallback.CalendarError.INSERT_FAILED);
        }
    }

    /** Deletes the events added with this title and description for that start. */
    public static void deleteEvent(Context context, String title, String description, long begin, CalendarCallback callback) {
        try {
            // Every event whose title, description and start time all match is removed, so adding
            // the same event twice and deleting once removes both copies.
            context.getContentResolver().delete(CalendarContract.Events.CONTENT_URI,
                    CalendarContract.Events.TITLE + "=? AND " + CalendarContract.Events.DESCRIPTION + "=? AND "
                            + CalendarContract.Events.DTSTART + "=?",
                    new String[]{title, description, String.valueOf(begin)});
            // Success is reported even when no row matched, because the count of deleted rows is
            // not checked.
            callback.onSuccess();
        } catch (RuntimeException e) {
            ToastUtil.debug(e.toString());
            callback.onFailed(CalendarCallback.CalendarError.DELETE_FAILED);
        }
    }

    private static long getCalendarId(Context context) {
        // Only the _ID column is asked for, and the first row wins. Which calendar comes first is
        // up to the provider, since no sort order is given.
        Cursor cursor = context.getContentResolver().query(CalendarContract.Calendars.CONTENT_URI,
                new String[]{CalendarContract.Calendars._ID}, null, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    return cursor.getLong(0);
                }
            } finally {
                cursor.close();
            }
        }
        // This point is reached when the query returns null or no calendars at all.
        return addLocalCalendar(context);
    }

    private static long addLocalCalendar(Context context) {
        String name = context.getString(R.string.ixdelin_app_name);
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Calendars.NAME, name);
        values.put(CalendarContract.Calendars.ACCOUNT_NAME, name);
        values.put(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL);
        values.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, name);
        values.put(CalendarContract.Calendars.VISIBLE, 1);
        values.put(CalendarContract.Calendars.CALENDAR_COLOR, Color.BLUE);
        values.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
        values.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
        values.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, TimeZone.getDefault().getID());
        values.put(CalendarContract.Calendars.OWNER_ACCOUNT, name);
        // The provider accepts new calendars only from a sync adapter, so the insert names itself
        // as one, for the local account named after the app.
        Uri uri = CalendarContract.Calendars.CONTENT_URI.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, name)
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL)
                .build();
        Uri calendarUri = context.getContentResolver().insert(uri, values);
        // -1 signals failure, which addEvent reports as NO_CALENDAR.
        return calendarUri == null ? -1 : ContentUris.parseId(calendarUri);
    }
}
