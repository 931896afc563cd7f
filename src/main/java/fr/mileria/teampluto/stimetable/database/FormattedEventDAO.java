package fr.mileria.teampluto.stimetable.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alamkanak.weekview.WeekViewEvent;

import fr.mileria.teampluto.stimetable.objects.FormattedEvent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * This class retrieve datas from the SQLite database
 * It will insert, update, delete and select data
 *
 * An events have :
 * An id
 * A start date/hour (for the range) = year/month/day/hour/minute
 * A end date/hour (for the range) = year/month/day/hour/minute
 * A name
 * A location
 * A color
 * A type ("perso" for the events inserted by the user)
 */

public class FormattedEventDAO {
    /**
     * Holds the last handle obtained from the helper. Every method fetches its own handle before
     * use, so no method relies on one left by another.
     */
    private SQLiteDatabase db;
    private final DbHelper mDbHelper;

    /**
     * Under SQL three-valued logic, "type <> ?" is never true for a NULL type. Rows without a type
     * are therefore left out of every query or delete that uses this constant.
     */
    private static final String NOT_EQUALS = " <> ?";
    private static final String EQUAL_AND = " = ? AND ";
    /**
     * This fragment closes a parenthesis. It must only follow a selection that opened one, or the
     * WHERE clause stops balancing.
     */
    private static final String EQUAL_OR = " = ? ) OR ";

    /**
     * Constructor
     *
     * @param context the current context
     */
    public FormattedEventDAO(Context context) {
        // The DAO owns this helper. Call destroy() when done with it.
        mDbHelper = new DbHelper(context);
    }

    /**
     * Destroy the DAO
     */
    public void destroy() {
        // Closes the helper and the database it opened.
        mDbHelper.close();
    }

    /**
     * Get the type of the event with the specific id
     *
     * @param id
     * @return the type or empty String is not found
     */
    public String getTypeFromId(long id) {
        db = mDbHelper.getReadableDatabase();
        String type = "";

        /* Set the values/conditions */
        String[] projection = {
                "type"
        };


        String selection = "_id = ?";
        String[] selectionArgs = {String.valueOf(id)};

        /* Will execute the query to get all the event */
        Cursor cursor = db.query("importEvents", projection,
                selection, selectionArgs, null, null, null);

        // Only the first matching row is read. A missing id leaves the default value in place.
        if (cursor.moveToNext()) {
            type = cursor.getString(
                    cursor.getColumnIndexOrThrow("type"));
        }
        cursor.close();
        return type;
    }

    /**
     * Returns every event, starting from today, for each of the types given in parameters
     *
     * @param types the types of the events to return
     * @return a list of events
     */
    public List<WeekViewEvent> getEventsByType(String... types) {

        // Results are appended type by type, in argument order. An empty argument list returns an
        // empty list, and a repeated type returns its events twice.
        List<WeekViewEvent> weekViewEventList = new ArrayList<>();
        db = mDbHelper.getReadableDatabase();
        // Taken once, so every type is filtered against the same "today".
        Calendar date = Calendar.getInstance();

        // One query per type, each with its own cursor, closed before the next query runs.
        for(String type : types){

            /* Set the values/conditions */
            String[] projection = {
                    "_id",
                    "startYears",
                    "startMonth",
                    "startDate",
                    "startHour",
                    "startMinute",
                    "endYears",
                    "endMonth",
                    "endDate",
                    "endHour",
                    "endMinute",
                    "name",
                    "location",
                    "color"
            };
            // Keeps rows of the type that start today or later, compared field by field: same
            // month and year with a day of today or later, a later month in the same year, or any
            // later year. Hours are not compared, so events from earlier today are included.
            String selection = "type == ? AND ((startMonth"
                    + EQUAL_AND
                    + "startDate >= ? AND startYears = ?) OR (startMonth > ? AND startYears"
                    + EQUAL_OR
                    + "startYears > ? )";
            // Stored months are 1-based because every insert writes Calendar.MONTH + 1. Calendar's
            // 0-based month must be shifted to match.
            int month = date.get(Calendar.MONTH) + 1;
            int day = date.get(Calendar.DAY_OF_MONTH);
            int year = date.get(Calendar.YEAR);
            // Arguments bind to the "?" placeholders in order, so this array must follow the
            // selection exactly. With month 3, day 15 and year Y, this keeps rows starting on day
            // 15 or later of month 3 in Y, rows in months 4 to 12 of Y, and rows in any year after
            // Y.
            String[] selectionArg = {type, String.valueOf(month),
                    String.valueOf(day), String.valueOf(year),
                    String.valueOf(month), String.valueOf(year),
                    String.valueOf(year)};

            /* Will execute the query to get all the event */
            Cursor cursor = db.query("importEvents", projection,
                    selection, selectionArg, null, null, null);

            while (cursor.moveToNext()) {
                /* For every row create and event */
                long id = cursor.getLong(
                        cursor.getColumnIndexOrThrow("_id"));
                String name = cursor.getString(
                        cursor.getColumnIndexOrThrow("name"));
                int startYear = cursor.getInt(
                        cursor.getColumnIndexOrThrow("startYears"));
                int startMonth = cursor.getInt(
                        cursor.getColumnIndexOrThrow("startMonth"));
                int startDay = cursor.getInt(
                        cursor.getColumnIndexOrThrow("startDate"));
                int startHour = cursor.getInt(
                        cursor.getColumnIndexOrThrow("startHour"));
                int startMinute = cursor.getInt(
                        cursor.getColumnIndexOrThrow("startMinute"));
                int endYear = cursor.getInt(
                        cursor.getColumnIndexOrThrow("endYears"));
                int endMonth = cursor.getInt(
                        cursor.getColumnIndexOrThrow("endMonth"));
                int endDay = cursor.getInt(
                        cursor.getColumnIndexOrThrow("endDate"));
                int endHour = cursor.getInt(
                        cursor.getColumnIndexOrThrow("endHour"));
                int endMinute = cursor.getInt(
                        cursor.getColumnIndexOrThrow("endMinute"));
                int color = cursor.getInt(
                        cursor.getColumnIndexOrThrow("color"));
                String location = cursor.getString(
                        cursor.getColumnIndexOrThrow("location"));

                // The stored 1-based month is passed unchanged, unlike the FormattedEvent readers,
                // which subtract 1 before building a Calendar.
                WeekViewEvent event = new WeekViewEvent(id, name, startYear, startMonth, startDay,
                        startHour, startMinute, endYear, endMonth, endDay, endHour, endMinute);

                event.setColor(color);
                event.setLocation(location);

                weekViewEventList.add(event);
            }
            cursor.close();
        }
        return weekViewEventList;
    }

    /**
     * Returns all events except personal events (events inserted by the user)
     * starting on or after the day of the given date.
     *
     * @param date the date from which the events are returned
     * @return a list of celcat events
     */
    public List<FormattedEvent> getAllEventsCompar(Calendar date) {

        // Day-level cut-off. Everything starting on the given day is kept, whatever its hour. Rows
        // whose type is NULL are excluded along with "perso" ones.
        List<FormattedEvent> list = new ArrayList<>();
        db = mDbHelper.getReadableDatabase();

        /* Set the values/conditions */
        String[] projection = {
                "_id",
                "startYears",
                "startMonth",
                "startDate",
                "startHour",
                "startMinute",
                "endYears",
                "endMonth",
                "endDate",
                "endHour",
                "endMinute",
                "name",
                "location",
                "type",
                "color"
        };
        // Same date test as in getEventsByType, but the first placeholder excludes a type instead
        // of matching one.
        String selection = "type" + NOT_EQUALS
                + " AND ((startMonth"
                + EQUAL_AND
                + "startDate >= ? AND startYears = ?) OR (startMonth > ? AND startYears"
                + EQUAL_OR
                + "startYears > ? )";
        int month = date.get(Calendar.MONTH) + 1;
        int day = date.get(Calendar.DAY_OF_MONTH);
        int year = date.get(Calendar.YEAR);
        // "perso" binds the "type <> ?" placeholder. The other six follow the date test in order.
        String[] selectionArg = {"perso", String.valueOf(month),
                String.valueOf(day), String.valueOf(year),
                String.valueOf(month), String.valueOf(year),
                String.valueOf(year)};

        /* Will execute the query to get all the event */
        Cursor cursor = db.query("importEvents", projection,
                selection, selectionArg, null, null, null);

        while (cursor.moveToNext()) {
            long id = cursor.getLong(
                    cursor.getColumnIndexOrThrow("_id"));
            String name = cursor.getString(
                    cursor.getColumnIndexOrThrow("name"));
            int startYear = cursor.getInt(
                    cursor.getColumnIndexOrThrow("startYears"));
            // Subtracting 1 turns the stored 1-based month back into Calendar's 0-based month, so
            // a stored 3 becomes Calendar.MARCH (value 2).
            int startMonth = cursor.getInt(
                    cursor.getColumnIndexOrThrow("startMonth")) - 1;
            int startDay = cursor.getInt(
                    cursor.getColumnIndexOrThrow("startDate"));
            int startHour = cursor.getInt(
                    cursor.getColumnIndexOrThrow("startHour"));
            int startMinute = cursor.getInt(
                    cursor.getColumnIndexOrThrow("startMinute"));
            // getInstance() carries the current seconds and milliseconds. The set() call below
            // leaves those fields untouched.
            Calendar start = Calendar.getInstance();
            start.set(startYear, startMonth, startDay, startHour, startMinute);
            // Zeroed so that two events read from the same stored minutes produce equal Calendars
            // and times.
            start.set(Calendar.SECOND, 0);
            start.set(Calendar.MILLISECOND, 0);

            int endYear = cursor.getInt(
                    cursor.getColumnIndexOrThrow("endYears"));
            int endMonth = cursor.getInt(
                    cursor.getColumnIndexOrThrow("endMonth")) - 1;
            int endDay = cursor.getInt(
                    cursor.getColumnIndexOrThrow("endDate"));
            int endHour = cursor.getInt(
                    cursor.getColumnIndexOrThrow("endHour"));
            int endMinute = cursor.getInt(
                    cursor.getColumnIndexOrThrow("endMinute"));
            Calendar end = Calendar.getInstance();
            end.set(endYear, endMonth, endDay, endHour, endMinute);
            end.set(Calendar.SECOND, 0);
            end.set(Calendar.MILLISECOND, 0);

            String type = cursor.getString(
                    cursor.getColumnIndexOrThrow("type"));

            int color = cursor.getInt(
                    cursor.getColumnIndexOrThrow("color"));

            String location = cursor.getString(
                    cursor.getColumnIndexOrThrow("location"));

            FormattedEvent event = new FormattedEvent(id, start, end, name, location, type, color);

            list.add(event);
        }
        cursor.close();

        return list;
    }

    /**
     * Returns the personal events (events inserted by the user)
     * starting after the hour of the given date.
     *
     * @param date the date from which the events are returned
     * @return a list of personal events
     */
    public List<FormattedEvent> getAllPersoEventsCompar(Calendar date) {

        List<FormattedEvent> list = new ArrayList<>();
        db = mDbHelper.getReadableDatabase();

        /* Set the values/conditions */
        String[] projection = {
                "_id",
                "startYears",
                "startMonth",
                "startDate",
                "startHour",
                "startMinute",
                "endYears",
                "endMonth",
                "endDate",
                "endHour",
                "endMinute",
                "name",
                "location",
                "type",
                "color"
        };
        // Hour-level cut-off for personal events. A row on the given day is kept only if its start
        // hour is strictly greater. Rows on later days of the month, later months or later years
        // are always kept. With hour 14, a row starting at 15:00 that day is kept, and one at
        // 14:30 is not.
        String selection = "type = ? AND ((startMonth"
                + EQUAL_AND
                + "startDate = ? AND startHour > ? AND startYears = ?) OR (startMonth"
                + EQUAL_AND
                + "startDate > ? AND startYears = ?) OR (startMonth > ? AND startYears"
                + EQUAL_OR
                + "startYears > ? )";
        int month = date.get(Calendar.MONTH) + 1;
        int day = date.get(Calendar.DAY_OF_MONTH);
        int year = date.get(Calendar.YEAR);
        int hour = date.get(Calendar.HOUR_OF_DAY);
        // Eleven arguments, in placeholder order: type, then (month, day, hour, year), then
        // (month, day, year), then (month, year), then year.
        String[] selectionArg = {"perso", String.valueOf(month)
                , String.valueOf(day), String.valueOf(hour)
                , String.valueOf(year), String.valueOf(month)
                , String.valueOf(day), String.valueOf(year)
                , String.valueOf(month), String.valueOf(year),
                String.valueOf(year)};

        /* Will execute the query to get all the event */
        Cursor cursor = db.query("importEvents", projection,
                selection, selectionArg, null, null, null);

        while (cursor.moveToNext()) {
            long id = cursor.getLong(
                    cursor.getColumnIndexOrThrow("_id"));
            String name = cursor.getString(
                    cursor.getColumnIndexOrThrow("name"));
            int startYear = cursor.getInt(
                    cursor.getColumnIndexOrThrow("startYears"));
            int startMonth = cursor.getInt(
                    cursor.getColumnIndexOrThrow("startMonth")) - 1;
            int startDay = cursor.getInt(
                    cursor.getColumnIndexOrThrow("startDate"));
            int startHour = cursor.getInt(
                    cursor.getColumnIndexOrThrow("startHour"));
            int startMinute = cursor.getInt(
                    cursor.getColumnIndexOrThrow("startMinute"));
            Calendar start = Calendar.getInstance();
            start.set(startYear, startMonth, startDay, startHour, startMinute);
            start.set(Calendar.SECOND, 0);
            start.set(Calendar.MILLISECOND, 0);

            int endYear = cursor.getInt(
                    cursor.getColumnIndexOrThrow("endYears"));
            int endMonth = cursor.getInt(
                    cursor.getColumnIndexOrThrow("endMonth")) - 1;
            int endDay = cursor.getInt(
                    cursor.getColumnIndexOrThrow("endDate"));
            int endHour = cursor.getInt(
                    cursor.getColumnIndexOrThrow("endHour"));
            int endMinute = cursor.getInt(
                    cursor.getColumnIndexOrThrow("endMinute"));
            Calendar end = Calendar.getInstance();
            end.set(endYear, endMonth, endDay, endHour, endMinute);
            end.set(Calendar.SECOND, 0);
            end.set(Calendar.MILLISECOND, 0);

            String type = cursor.getString(
                    cursor.getColumnIndexOrThrow("type"));

            int color = cursor.getInt(
                    cursor.getColumnIndexOrThrow("color"));

            String location = cursor.getString(
                    cursor.getColumnIndexOrThrow("location"));

            FormattedEvent event = new FormattedEvent(id, start, end, name, location, type, color);

            list.add(event);
        }
        cursor.close();

        return list;
    }

    /**
     * Returns all events except personal events (events inserted by the user)
     * starting after the hour of the given date.
     *
     * @param date the date from which the events are returned
     * @return a list of celcat events
     */
    public List<FormattedEvent> getAllCelcatEventsCompar(Calendar date) {

        List<FormattedEvent> list = new ArrayList<>();
        db = mDbHelper.getReadableDatabase();

        /* Set the values/conditions */
        String[] projection = {
                "_id",
                "startYears",
                "startMonth",
                "startDate",
                "startHour",
                "startMinute",
                "endYears",
                "endMonth",
                "endDate",
                "endHour",
                "endMinute",
                "name",
                "location",
                "type",
                "color"
        };
        // Same hour-level test as getAllPersoEventsCompar, but every type except "perso" is kept.
        // Rows with a NULL type are also dropped.
        String selection = "type" + NOT_EQUALS
                + " AND ((startMonth"
                + EQUAL_AND
                + "startDate = ? AND startHour > ? AND startYears = ?) OR (startMonth"
                + EQUAL_AND
                + "startDate > ? AND startYears = ?) OR (startMonth > ? AND startYears"
                + EQUAL_OR
                + "startYears > ? )";
        int month = date.get(Calendar.MONTH) + 1;
        int day = date.get(Calendar.DAY_OF_MONTH);
        int year = date.get(Calendar.YEAR);
        int hour = date.get(Calendar.HOUR_OF_DAY);
        // The leading "perso" is the value excluded by "type <> ?". The remaining ten follow the
        // same order as in getAllPersoEventsCompar.
        String[] selectionArg = {"perso", String.valueOf(month)
                , String.valueOf(day), String.valueOf(hour)
                , String.valueOf(year), String.valueOf(month)
                , String.valueOf(day), String.valueOf(year)
                , String.valueOf(month), String.valueOf(year),
                String.valueOf(year)};

        /* Will execute the query to get all the event */
        Cursor cursor = db.query("importEvents", projection,
                selection, selectionArg, null, null, null);

        while (cursor.moveToNext()) {
            long id = cursor.getLong(
                    cursor.getColumnIndexOrThrow("_id"));
            String name = cursor.getString(
                    cursor.getColumnIndexOrThrow("name"));
            int startYear = cursor.getInt(
                    cursor.getColumnIndexOrThrow("startYears"));
            int startMonth = cursor.getInt(
                    cursor.getColumnIndexOrThrow("startMonth")) - 1;
            int startDay = cursor.getInt(
                    cursor.getColumnIndexOrThrow("startDate"));
            int startHour = cursor.getInt(
                    cursor.getColumnIndexOrThrow("startHour"));
            int startMinute = cursor.getInt(
                    cursor.getColumnIndexOrThrow("startMinute"));
            Calendar start = Calendar.getInstance();
            start.set(startYear, startMonth, startDay, startHour, startMinute);
            start.set(Calendar.SECOND, 0);
            start.set(Calendar.MILLISECOND, 0);

            int endYear = cursor.getInt(
                    cursor.getColumnIndexOrThrow("endYears"));
            int endMonth = cursor.getInt(
                    cursor.getColumnIndexOrThrow("endMonth")) - 1;
            int endDay = cursor.getInt(
                    cursor.getColumnIndexOrThrow("endDate"));
            int endHour = cursor.getInt(
                    cursor.getColumnIndexOrThrow("endHour"));
            int endMinute = cursor.getInt(
                    cursor.getColumnIndexOrThrow("endMinute"));
            Calendar end = Calendar.getInstance();
            end.set(endYear, endMonth, endDay, endHour, endMinute);
            end.set(Calendar.SECOND, 0);
            end.set(Calendar.MILLISECOND, 0);

            String type = cursor.getString(
                    cursor.getColumnIndexOrThrow("type"));

            int color = cursor.getInt(
                    cursor.getColumnIndexOrThrow("color"));

            String location = cursor.getString(
                    cursor.getColumnIndexOrThrow("location"));

            FormattedEvent event = new FormattedEvent(id, start, end, name, location, type, color);

            list.add(event);
        }
        cursor.close();

        return list;
    }

    /**
     * Returns every events
     *
     * @return a list of WeekViewEvent
     */
    public List<WeekViewEvent> getAllEvents() {

        // No filter, so past events and personal events are returned as well.
        List<WeekViewEvent> events = new ArrayList<>();
        db = mDbHelper.getWritableDatabase();

        /* Set the values/conditions */
        String[] projection = {
                "_id",
                "startYears",
                "startMonth",
                "startDate",
                "startHour",
                "startMinute",
                "endYears",
                "endMonth",
                "endDate",
                "endHour",
                "endMinute",
                "name",
                "location",
                "color"
        };

        /* Will execute the query to get all the event */
        Cursor cursor = db.query("importEvents", projection, null, null, null, null, null);

        while (cursor.moveToNext()) {
            /* For every row create and event */
            long id = cursor.getLong(
                    cursor.getColumnIndexOrThrow("_id"));
            String name = cursor.getString(
                    cursor.getColumnIndexOrThrow("name"));
            int startYear = cursor.getInt(
                    cursor.getColumnIndexOrThrow("startYears"));
            int startMonth = cursor.getInt(
                    cursor.getColumnIndexOrThrow("startMonth"));
            int startDay = cursor.getInt(
                    cursor.getColumnIndexOrThrow("startDate"));
            int startHour = cursor.getInt(
                    cursor.getColumnIndexOrThrow("startHour"));
            int startMinute = cursor.getInt(
                    cursor.getColumnIndexOrThrow("startMinute"));
            int endYear = cursor.getInt(
                    cursor.getColumnIndexOrThrow("endYears"));
            int endMonth = cursor.getInt(
                    cursor.getColumnIndexOrThrow("endMonth"));
            int endDay = cursor.getInt(
                    cursor.getColumnIndexOrThrow("endDate"));
            int endHour = cursor.getInt(
                    cursor.getColumnIndexOrThrow("endHour"));
            int endMinute = cursor.getInt(
                    cursor.getColumnIndexOrThrow("endMinute"));
            int color = cursor.getInt(
                    cursor.getColumnIndexOrThrow("color"));
            String location = cursor.getString(
                    cursor.getColumnIndexOrThrow("location"));

            WeekViewEvent event = new WeekViewEvent(id, name, startYear, startMonth, startDay,
                    startHour, startMinute, endYear, endMonth, endDay, endHour, endMinute);

            event.setColor(color);
            event.setLocation(location);

            events.add(event);
        }
        cursor.close();

        return events;
    }

    /**
     * Returns all events except personal events (events inserted by the user)
     *
     * @return a list of celcat events
     */
    public List<FormattedEvent> getAllCelcatEvents() {

        List<FormattedEvent> events = new ArrayList<>();
        db = mDbHelper.getWritableDatabase();

        /* Set the values/conditions */
        String[] projection = {
                "_id",
                "startYears",
                "startMonth",
                "startDate",
                "startHour",
                "startMinute",
                "endYears",
                "endMonth",
                "endDate",
                "endHour",
                "endMinute",
                "name",
                "location",
                "color",
                "type"

        };

        // Rows whose type is NULL match neither this query nor getAllPersoEvents().
        String selection = "type" + NOT_EQUALS;
        String[] selectionArgs = {"perso"};

        /* Will execute the query to get all the event */
        Cursor cursor = db.query("importEvents", projection, selection, selectionArgs, null, null, null);

        while (cursor.moveToNext()) {
            /* For every row create and event */
            long id = cursor.getLong(
                    cursor.getColumnIndexOrThrow("_id"));
            String name = cursor.getString(
                    cursor.getColumnIndexOrThrow("name"));
            int startYear = cursor.getInt(
                    cursor.getColumnIndexOrThrow("startYears"));
            int startMonth = cursor.getInt(
                    cursor.getColumnIndexOrThrow("startMonth")) - 1;
            int startDay = cursor.getInt(
                    cursor.getColumnIndexOrThrow("startDate"));
            int startHour = cursor.getInt(
                    cursor.getColumnIndexOrThrow("startHour"));
            int startMinute = cursor.getInt(
                    cursor.getColumnIndexOrThrow("startMinute"));
            Calendar start = Calendar.getInstance();
            start.set(startYear, startMonth, startDay, startHour, startMinute);
            start.set(Calendar.SECOND, 0);
            start.set(Calendar.MILLISECOND, 0);

            int endYear = cursor.getInt(
                    cursor.getColumnIndexOrThrow("endYears"));
            int endMonth = cursor.getInt(
                    cursor.getColumnIndexOrThrow("endMonth")) - 1;
            int endDay = cursor.getInt(
                    cursor.getColumnIndexOrThrow("endDate"));
            int endHour = cursor.getInt(
                    cursor.getColumnIndexOrThrow("endHour"));
            int endMinute = cursor.getInt(
                    cursor.getColumnIndexOrThrow("endMinute"));
            Calendar end = Calendar.getInstance();
            end.set(endYear, endMonth, endDay, endHour, endMinute);
            end.set(Calendar.SECOND, 0);
            end.set(Calendar.MILLISECOND, 0);

            String type = cursor.getString(
                    cursor.getColumnIndexOrThrow("type"));

            int color = cursor.getInt(
                    cursor.getColumnIndexOrThrow("color"));

            String location = cursor.getString(
                    cursor.getColumnIndexOrThrow("location"));

            FormattedEvent event = new FormattedEvent(id, start, end, name, location, type, color);

            events.add(event);
        }
        cursor.close();

        return events;
    }

    /**
     * Returns every personal event (events inserted by the user)
     * Personal events are save in the same table (importEvents) but added
     * type perso
     *
     * @return a list of personal events
     */
    public List<FormattedEvent> getAllPersoEvents() {

        List<FormattedEvent> events = new ArrayList<>();
        db = mDbHelper.getWritableDatabase();

        /* Set the values/conditions */
        String[] projection = {
                "_id",
                "startYears",
                "startMonth",
                "startDate",
                "startHour",
                "startMinute",
                "endYears",
                "endMonth",
                "endDate",
                "endHour",
                "endMinute",
                "name",
                "location",
                "color",
                "type"

        };

        // Personal rows are told apart from imported ones only by this type value, since both live
        // in importEvents.
        String selection = "type = ?";
        String[] selectionArgs = {"perso"};

        /* Will execute the query to get all the event */
        Cursor cursor = db.query("importEvents", projection, selection, selectionArgs, null, null, null);

        while (cursor.moveToNext()) {
            /* For every row create and event */
            long id = cursor.getLong(
                    cursor.getColumnIndexOrThrow("_id"));
            String name = cursor.getString(
                    cursor.getColumnIndexOrThrow("name"));
            int startYear = cursor.getInt(
                    cursor.getColumnIndexOrThrow("startYears"));
            int startMonth = cursor.getInt(
                    cursor.getColumnIndexOrThrow("startMonth")) - 1;
            int startDay = cursor.getInt(
                    cursor.getColumnIndexOrThrow("startDate"));
            int startHour = cursor.getInt(
                    cursor.getColumnIndexOrThrow("startHour"));
            int startMinute = cursor.getInt(
                    cursor.getColumnIndexOrThrow("startMinute"));
            Calendar start = Calendar.getInstance();
            start.set(startYear, startMonth, startDay, startHour, startMinute);
            start.set(Calendar.SECOND, 0);
            start.set(Calendar.MILLISECOND, 0);

            int endYear = cursor.getInt(
                    cursor.getColumnIndexOrThrow("endYears"));
            int endMonth = cursor.getInt(
                    cursor.getColumnIndexOrThrow("endMonth")) - 1;
            int endDay = cursor.getInt(
                    cursor.getColumnIndexOrThrow("endDate"));
            int endHour = cursor.getInt(
                    cursor.getColumnIndexOrThrow("endHour"));
            int endMinute = cursor.getInt(
                    cursor.getColumnIndexOrThrow("endMinute"));
            Calendar end = Calendar.getInstance();
            end.set(endYear, endMonth, endDay, endHour, endMinute);
            end.set(Calendar.SECOND, 0);
            end.set(Calendar.MILLISECOND, 0);

            String type = cursor.getString(
                    cursor.getColumnIndexOrThrow("type"));

            int color = cursor.getInt(
                    cursor.getColumnIndexOrThrow("color"));

            String location = cursor.getString(
                    cursor.getColumnIndexOrThrow("location"));

            FormattedEvent event = new FormattedEvent(id, start, end, name, location, type, color);

            events.add(event);
        }
        cursor.close();

        return events;
    }

    /**
     * Return event of a month
     * Events that are not personal ones take the color saved for their type
     *
     * @param year
     * @param month
     * @return the events starting in the given month
     */
    public List<WeekViewEvent> getMonthEvents(int year, int month) {

        List<WeekViewEvent> events = new ArrayList<>();
        db = mDbHelper.getWritableDatabase();

        /* Set the values/conditions */
        String[] projection = {
                "_id",
                "startYears",
                "startMonth",
                "startDate",
                "startHour",
                "startMinute",
                "endYears",
                "endMonth",
                "endDate",
                "endHour",
                "endMinute",
                "name",
                "location",
                "color",
                "type"

        };

        // Compares the month argument directly with the stored 1-based column, so callers must
        // pass 3 for March, not Calendar.MARCH (2).
        String selection = "startMonth" + EQUAL_AND
                + "startYears = ?";

        String[] selectionArgs = {String.valueOf(month),
                String.valueOf(year)};

        /* Will execute the query to get all the event */
        Cursor cursor = db.query("importEvents", projection, selection, selectionArgs, null, null, null);

        while (cursor.moveToNext()) {
            /* For every row create and event */
            long id = cursor.getLong(
                    cursor.getColumnIndexOrThrow("_id"));
            String name = cursor.getString(
                    cursor.getColumnIndexOrThrow("name"));
            int startYear = cursor.getInt(
                    cursor.getColumnIndexOrThrow("startYears"));
            int startMonth = cursor.getInt(
                    cursor.getColumnIndexOrThrow("startMonth"));
            int startDay = cursor.getInt(
                    cursor.getColumnIndexOrThrow("startDate"));
            int startHour = cursor.getInt(
                    cursor.getColumnIndexOrThrow("startHour"));
            int startMinute = cursor.getInt(
                    cursor.getColumnIndexOrThrow("startMinute"));
            int endYear = cursor.getInt(
                    cursor.getColumnIndexOrThrow("endYears"));
            int endMonth = cursor.getInt(
                    cursor.getColumnIndexOrThrow("endMonth"));
            int endDay = cursor.getInt(
                    cursor.getColumnIndexOrThrow("endDate"));
            int endHour = cursor.getInt(
                    cursor.getColumnIndexOrThrow("endHour"));
            int endMinute = cursor.getInt(
                    cursor.getColumnIndexOrThrow("endMinute"));
            String location = cursor.getString(
                    cursor.getColumnIndexOrThrow("location"));

            int color = cursor.getInt(
                    cursor.getColumnIndexOrThrow("color"));

            String type = cursor.getString(
                    cursor.getColumnIndexOrThrow("type"));

            // For non-personal rows, the color saved for the type in "colors" replaces the row's
            // own color. If "colors" has no entry for the type, the row's stored color is kept.
            if (!type.equals("perso")) {
                String[] proj = {"valueColor"};
                String selec = "typeColor = ?";
                String[] selecArgs = {type};
                // Runs one extra query per imported row, on the same handle.
                Cursor cur = db.query("colors", proj, selec, selecArgs, null, null, null);
                if (cur.moveToNext()) {
                    color = cur.getInt(
                            cur.getColumnIndexOrThrow("valueColor"));
                }
                cur.close();
            }

            WeekViewEvent event = new WeekViewEvent(id, name, startYear, startMonth, startDay,
                    startHour, startMinute, endYear, endMonth, endDay, endHour, endMinute);

            event.setColor(color);
            event.setLocation(location);

            events.add(event);
        }
        cursor.close();

        return events;
    }

    /**
     * Insert a celcat events in the database
     * A personal event is an event inserted by the user, a celcat event inserted
     * by an .ics file
     *
     * @param event the formatted event to insert in the database
     *              (see insertBaseEvents(List<FormattedEvent>))
     */
    public void insertBaseEvent(FormattedEvent event) {

        db = mDbHelper.getWritableDatabase();
         /* Set the values/conditions */
        ContentValues values = new ContentValues();
        // The caller's id is stored as is. If _id is unique and the id already exists, insert()
        // returns -1, and that result is not checked here.
        values.put("_id", event.getId());

        Calendar start = event.getStartTime();
        values.put("startYears", start.get(Calendar.YEAR));
        // Months are stored 1-based, so Calendar.MARCH (2) is written as 3. Every reader relies on
        // this.
        values.put("startMonth", start.get(Calendar.MONTH) + 1);
        values.put("startDate", start.get(Calendar.DAY_OF_MONTH));
        values.put("startHour", start.get(Calendar.HOUR_OF_DAY));
        values.put("startMinute", start.get(Calendar.MINUTE));

        Calendar end = event.getEndTime();
        values.put("endYears", end.get(Calendar.YEAR));
        values.put("endMonth", end.get(Calendar.MONTH) + 1);
        values.put("endDate", end.get(Calendar.DAY_OF_MONTH));
        values.put("endHour", end.get(Calendar.HOUR_OF_DAY));
        values.put("endMinute", end.get(Calendar.MINUTE));

        values.put("name", event.getName());
        values.put("location", event.getLocation());
        values.put("color", event.getColor());
        values.put("type", event.getType());
         /* null so the row won't be added if there are no colum set */
        db.insert("importEvents", null, values);
    }

    /**
     * Insert a list of celcat events in the database
     * A personal event is an event inserted by the user, a celcat event inserted
     * by an .ics file
     *
     * @param events the list of formatted events to insert in the database
     *               (see insertPersoEvents(List<WeekViewEvent>) for
     *               personal events)
     */
    public void insertBaseEvents(List<FormattedEvent> events) {

        db = mDbHelper.getWritableDatabase();

        // Each event is a separate insert with no enclosing transaction. A row that fails to
        // insert does not stop the ones after it.
        for(FormattedEvent e : events) {
    /* Set the values/conditions */
            ContentValues values = new ContentValues();
            values.put("_id", e.getId());

            Calendar start = e.getStartTime();
            values.put("startYears", start.get(Calendar.YEAR));
            values.put("startMonth", start.get(Calendar.MONTH) + 1);
            values.put("startDate", start.get(Calendar.DAY_OF_MONTH));
            values.put("startHour", start.get(Calendar.HOUR_OF_DAY));
            values.put("startMinute", start.get(Calendar.MINUTE));

            Calendar end = e.getEndTime();
            values.put("endYears", end.get(Calendar.YEAR));
            values.put("endMonth", end.get(Calendar.MONTH) + 1);
            values.put("endDate", end.get(Calendar.DAY_OF_MONTH));
            values.put("endHour", end.get(Calendar.HOUR_OF_DAY));
            values.put("endMinute", end.get(Calendar.MINUTE));

            values.put("name", e.getName());
            values.put("location", e.getLocation());
            values.put("color", e.getColor());
            values.put("type", e.getType());
    /* null so the row won't be added if there are no colum set */
            db.insert("importEvents", null, values);
        }
    }

    /**
     * Insert a personal event in the database
     * A personal event is an event inserted by the user, a celcat event inserted
     * by an .ics file
     *
     * @param event the event to insert in the database
     *              (see insertPersoEvents(List<WeekViewEvent>) to insert more than one events)
     */
    public void insertPersoEvent(WeekViewEvent event) {
        // Delegates to insertEvent, which always stores the type "perso".
        insertEvent(event);
    }

    /**
     * Insert a list of personal events in the database
     * A personal event is an event inserted by the user, a celcat event inserted
     * by an .ics file
     *
     * @param events the list of events to insert in the database
     *               (see insertPersoEvent(WeekViewEvent) to insert only one event)
     */
    public void insertPersoEvents(List<WeekViewEvent> events) {

        insertEvents(events);
    }

    private void insertEvent(WeekViewEvent event) {

        db = mDbHelper.getWritableDatabase();

    /* Set the values/conditions */
        ContentValues values = new ContentValues();

        Calendar start = event.getStartTime();
        values.put("startYears", start.get(Calendar.YEAR));
        values.put("startMonth", start.get(Calendar.MONTH) + 1);
        values.put("startDate", start.get(Calendar.DAY_OF_MONTH));
        values.put("startHour", start.get(Calendar.HOUR_OF_DAY));
        values.put("startMinute", start.get(Calendar.MINUTE));

        Calendar end = event.getEndTime();
        values.put("endYears", end.get(Calendar.YEAR));
        values.put("endMonth", end.get(Calendar.MONTH) + 1);
        values.put("endDate", end.get(Calendar.DAY_OF_MONTH));
        values.put("endHour", end.get(Calendar.HOUR_OF_DAY));
        values.put("endMinute", end.get(Calendar.MINUTE));

        values.put("name", event.getName());
        values.put("location", event.getLocation());
        values.put("color", event.getColor());
        // The type is always "perso", whatever the event carries. This is what marks the row as
        // user-inserted.
        values.put("type", "perso");
    /* null so the row won't be added if there are no colum set */
        db.insert("importEvents", null, values);
    }

    /**
     * Insert a list of personal events in the database
     * A personal event is an event inserted by the user, a celcat event inserted
     * by an .ics file
     *
     * @param events the list of events to insert in the database
     */
    private void insertEvents(List<WeekViewEvent> events) {

        // Same row layout as insertEvent: no _id, and the type is forced to "perso". One insert
        // per event, with no transaction.
        db = mDbHelper.getWritableDatabase();

        for(WeekViewEvent e : events) {
            /* Set the values/conditions */
            ContentValues values = new ContentValues();

            Calendar start = e.getStartTime();
            values.put("startYears", start.get(Calendar.YEAR));
            values.put("startMonth", start.get(Calendar.MONTH) + 1);
            values.put("startDate", start.get(Calendar.DAY_OF_MONTH));
            values.put("startHour", start.get(Calendar.HOUR_OF_DAY));
            values.put("startMinute", start.get(Calendar.MINUTE));

            Calendar end = e.getEndTime();
            values.put("endYears", end.get(Calendar.YEAR));
            values.put("endMonth", end.get(Calendar.MONTH) + 1);
            values.put("endDate", end.get(Calendar.DAY_OF_MONTH));
            values.put("endHour", end.get(Calendar.HOUR_OF_DAY));
            values.put("endMinute", end.get(Calendar.MINUTE));

            values.put("name", e.getName());
            values.put("location", e.getLocation());
            values.put("color", e.getColor());
            values.put("type", "perso");
    /* null so the row won't be added if there are no colum set */
            db.insert("importEvents", null, values);
        }
    }


    /**
     * Update the event given in parameter
     *
     * @param event the event tu update
     */
    public void updateEvent(WeekViewEvent event) {

        db = mDbHelper.getReadableDatabase();

        /* Set the values/conditions */
        ContentValues values = new ContentValues();

        // Start and end are both fully rewritten from the event's Calendars, 1-based month
        // included.
        Calendar start = event.getStartTime();
        values.put("startYears", start.get(Calendar.YEAR));
        values.put("startMonth", start.get(Calendar.MONTH) + 1);
        values.put("startDate", start.get(Calendar.DAY_OF_MONTH));
        values.put("startHour", start.get(Calendar.HOUR_OF_DAY));
        values.put("startMinute", start.get(Calendar.MINUTE));

        Calendar end = event.getEndTime();
        values.put("endYears", end.get(Calendar.YEAR));
        values.put("endMonth", end.get(Calendar.MONTH) + 1);
        values.put("endDate", end.get(Calendar.DAY_OF_MONTH));
        values.put("endHour", end.get(Calendar.HOUR_OF_DAY));
        values.put("endMinute", end.get(Calendar.MINUTE));

        values.put("name", event.getName());
        values.put("location", event.getLocation());
        // The type is not written, so an update never turns a personal row into an imported one or
        // the reverse.
        values.put("color", event.getColor());


    /* UPDATE on the event given in parameters*/
        String selection = "_id = ?";
        String[] selectionArgs = {String.valueOf(event.getId())};

        // Matches on _id only. If no row has that id, nothing changes, and the affected-row count
        // is ignored.
        db.update("importEvents", values, selection, selectionArgs);
    }


    /**
     * Update formated event given in parameter
     *
     * @param event the event to update
     */
    public void updateEvent(FormattedEvent event) {

        db = mDbHelper.getReadableDatabase();

        /* Set the values/conditions */
        ContentValues values = new ContentValues();

        // Same column mapping as the WeekViewEvent overload.
        Calendar start = event.getStartTime();
        values.put("startYears", start.get(Calendar.YEAR));
        values.put("startMonth", start.get(Calendar.MONTH) + 1);
        values.put("startDate", start.get(Calendar.DAY_OF_MONTH));
        values.put("startHour", start.get(Calendar.HOUR_OF_DAY));
        values.put("startMinute", start.get(Calendar.MINUTE));

        Calendar end = event.getEndTime();
        values.put("endYears", end.get(Calendar.YEAR));
        values.put("endMonth", end.get(Calendar.MONTH) + 1);
        values.put("endDate", end.get(Calendar.DAY_OF_MONTH));
        values.put("endHour", end.get(Calendar.HOUR_OF_DAY));
        values.put("endMinute", end.get(Calendar.MINUTE));

        values.put("name", event.getName());
        values.put("location", event.getLocation());
        // The type is left out here as well, even though FormattedEvent carries one, so the stored
        // type survives the update.
        values.put("color", event.getColor());

    /* Which row to update, based on the ID*/
        String selection = "_id = ?";
        String[] selectionArgs = {String.valueOf(event.getId())};

        db.update("importEvents", values, selection, selectionArgs);
    }


    /**
     * Delete the event given in parameters in the database
     *
     * @param event the event to delete
     */
    public void deleteEvent(WeekViewEvent event) {

        // Only the id is used. Other fields of the event may differ from the stored row.
        long id = event.getId();
        db = mDbHelper.getWritableDatabase();

    /* Define 'where' part of query. */
        String selection = "_id = ?";

    /* Specify arguments in placeholder order. */
        String[] selectionArgs = {String.valueOf(id)};

    /* Issue SQL statement. */
        db.delete("importEvents", selection, selectionArgs);
    }


    /**
     * Delete the events given in parameters in the database
     *
     * @param events the list of events to delete
     */
    public void deleteEvents(List<FormattedEvent> events) {

        // One delete per event, with no transaction. An empty list deletes nothing, and ids with
        // no row are passed over.
        for(FormattedEvent event : events) {

            long id = event.getId();
            db = mDbHelper.getWritableDatabase();

    /* Define 'where' part of query. */
            String selection = "_id = ?";

    /* Specify arguments in placeholder order. */
            String[] selectionArgs = {String.valueOf(id)};

    /* Issue SQL statement. */
            db.delete("importEvents", selection, selectionArgs);
        }
    }

    /**
     * Delete the old events, depending on the current date
     */
    public void deleteEventBeforeDate() {

        db = mDbHelper.getWritableDatabase();

    /* Get the date*/
        Calendar date = Calendar.getInstance();

    /* Get the current day*/
        int dayOfMonth = date.get(Calendar.DAY_OF_MONTH);
        // Stored months run 1 to 12, and each month is compared within its year
        String month = String.valueOf(date.get(Calendar.MONTH) + 1);
        String year = String.valueOf(date.get(Calendar.YEAR));

        if (dayOfMonth <= 7) {

            String selection = "startDate < 21 AND (startYears < ? OR (startMonth < ? AND startYears = ?))";

            String[] selectionArgs = {year, month, year};

            db.delete("importEvents", selection, selectionArgs);
        } else {
            /* Set the values/conditions */
            String selection = "(startDate < ? AND startMonth = ? AND startYears"
                    + EQUAL_OR
                    + "(startMonth < ? AND startYears = ?) OR startYears < ?";

            String[] selectionArgs = {String.valueOf(dayOfMonth), month, year, month, year, year};

            db.delete("importEvents", selection, selectionArgs);
        }
    }

    /**
     * Delete all events except the personal ones
     */
    public void deleteAllBaseEvents() {

        db = mDbHelper.getWritableDatabase();

        /* Specify arguments in placeholder order. */
        String selection = "type" + NOT_EQUALS;
        // Rows with a NULL type are kept, since "type <> ?" is not true for them.
        String[] selectionArgs = {"perso"};

        /* Delete all event except personal once */
        db.delete("importEvents", selection, selectionArgs);
    }


    /**
     * Return true if the selected event is a personnal event
     * A personal event is an event inserted by the user, a celcat event inserted
     * by an .ics file
     *
     * @return true if the event is a personnal event
     */
    public boolean isPerso(WeekViewEvent event) {

        boolean isPerso;
        db = mDbHelper.getReadableDatabase();

        String[] projection = {
                "type"
        };

        String selection = "_id = ?";
        String[] selectionArgs = {String.valueOf(event.getId())};

        Cursor cursor = db.query("importEvents", projection, selection, selectionArgs, null, null, null);

        try {
            // Only the first row is read. An id with no row counts as not personal.
            if (cursor.moveToNext()) {
                String type = cursor.getString(
                        cursor.getColumnIndexOrThrow("type"));
                isPerso = "perso".equals(type);
            } else {
                isPerso = false;
            }
        } finally {
            // Closed in finally, so the cursor is released even if reading the column throws.
            cursor.close();
        }

        return isPerso;
    }

    /**
     * Returns the event with the specific id
     *
     * @param id
     * @return an WeekViewEvent (an empty one if nothing has been found)
     */
    public WeekViewEvent getEventById(long id) {
        db = mDbHelper.getWritableDatabase();

        String[] projection = {
                "_id",
                "startYears",
                "startMonth",
                "startDate",
                "startHour",
                "startMinute",
                "endYears",
                "endMonth",
                "endDate",
                "endHour",
                "endMinute",
                "name",
                "location",
                "color"
        };

        String selection = "_id = ?";
        String[] selectionArgs = {String.valueOf(id)};

        Cursor cursor = db.query(
                "importEvents", projection, selection, selectionArgs, null, null, null);

        // Returned as is when no row has the id. Callers get a default event, never null.
        WeekViewEvent event = new WeekViewEvent();

        if (cursor.moveToNext()) {

            long idEvent = cursor.getLong(
                    cursor.getColumnIndexOrThrow("_id"));
            String name = cursor.getString(
                    cursor.getColumnIndexOrThrow("name"));
            int startYear = cursor.getInt(
                    cursor.getColumnIndexOrThrow("startYears"));
            int startMonth = cursor.getInt(
                    cursor.getColumnIndexOrThrow("startMonth"));
            int startDay = cursor.getInt(
                    cursor.getColumnIndexOrThrow("startDate"));
            int startHour = cursor.getInt(
                    cursor.getColumnIndexOrThrow("startHour"));
            int startMinute = cursor.getInt(
                    cursor.getColumnIndexOrThrow("startMinute"));
            int endYear = cursor.getInt(
                    cursor.getColumnIndexOrThrow("endYears"));
            int endMonth = cursor.getInt(
                    cursor.getColumnIndexOrThrow("endMonth"));
            int endDay = cursor.getInt(
                    cursor.getColumnIndexOrThrow("endDate"));
            int endHour = cursor.getInt(
                    cursor.getColumnIndexOrThrow("endHour"));
            int endMinute = cursor.getInt(
                    cursor.getColumnIndexOrThrow("endMinute"));
            int color = cursor.getInt(
                    cursor.getColumnIndexOrThrow("color"));
            String location = cursor.getString(
                    cursor.getColumnIndexOrThrow("location"));

            // The month is passed 1-based, as stored, the same as in the other WeekViewEvent
            // readers.
            event = new WeekViewEvent(idEvent, name, startYear, startMonth, startDay,
                    startHour, startMinute, endYear, endMonth, endDay, endHour, endMinute);

            event.setColor(color);
            event.setLocation(location);
        }
        cursor.close();

        return event;
    }


    /**
     * Will return the events according to the day given throught "day" parameter
     *
     * @param day
     * @return list of the events at the given date
     */
    public List<FormattedEvent> getByDay(Calendar day) {
        List<FormattedEvent> list = new ArrayList<>();
        db = mDbHelper.getReadableDatabase();

        /* Set the values/conditions */
        String[] projection = {
                "_id",
                "startYears",
                "startMonth",
                "startDate",
                "startHour",
                "startMinute",
                "endYears",
                "endMonth",
                "endDate",
                "endHour",
                "endMinute",
                "name",
                "location",
                "type",
                "color"
        };
        // Matches only events that start on this exact day. An event starting the day before and
        // running into this day is not returned.
        String selection = "startDate"
                + EQUAL_AND
                + "startMonth"
                + EQUAL_AND
                + "startYears = ?";

        // Shifted by 1 to match the stored 1-based months. Calendar.MARCH (2) is looked up as 3.
        int month = day.get(Calendar.MONTH) + 1;
        int date = day.get(Calendar.DAY_OF_MONTH);
        int year = day.get(Calendar.YEAR);

        String[] selectionArg = {String.valueOf(date), String.valueOf(month), String.valueOf(year)};

        /* Will execute the query to get all the event */
        Cursor cursor = db.query("importEvents", projection,
                selection, selectionArg, null, null, null);

        while (cursor.moveToNext()) {
            long id = cursor.getLong(
                    cursor.getColumnIndexOrThrow("_id"));
            String name = cursor.getString(
                    cursor.getColumnIndexOrThrow("name"));
            int startYear = cursor.getInt(
                    cursor.getColumnIndexOrThrow("startYears"));
            int startMonth = cursor.getInt(
                    cursor.getColumnIndexOrThrow("startMonth")) - 1;
            int startDay = cursor.getInt(
                    cursor.getColumnIndexOrThrow("startDate"));
            int startHour = cursor.getInt(
                    cursor.getColumnIndexOrThrow("startHour"));
            int startMinute = cursor.getInt(
                    cursor.getColumnIndexOrThrow("startMinute"));
            Calendar start = Calendar.getInstance();
            start.set(startYear, startMonth, startDay, startHour, startMinute);
            start.set(Calendar.SECOND, 0);
            start.set(Calendar.MILLISECOND, 0);

            int endYear = cursor.getInt(
                    cursor.getColumnIndexOrThrow("endYears"));
            int endMonth = cursor.getInt(
                    cursor.getColumnIndexOrThrow("endMonth")) - 1;
            int endDay = cursor.getInt(
                    cursor.getColumnIndexOrThrow("endDate"));
            int endHour = cursor.getInt(
                    cursor.getColumnIndexOrThrow("endHour"));
            int endMinute = cursor.getInt(
                    cursor.getColumnIndexOrThrow("endMinute"));
            Calendar end = Calendar.getInstance();
            end.set(endYear, endMonth, endDay, endHour, endMinute);
            end.set(Calendar.SECOND, 0);
            end.set(Calendar.MILLISECOND, 0);

            String type = cursor.getString(
                    cursor.getColumnIndexOrThrow("type"));

            int color = cursor.getInt(
                    cursor.getColumnIndexOrThrow("color"));

            String location = cursor.getString(
                    cursor.getColumnIndexOrThrow("location"));

            FormattedEvent event = new FormattedEvent(id, start, end, name, location, type, color);

            list.add(event);
        }
        cursor.close();

        return list;
    }
}
