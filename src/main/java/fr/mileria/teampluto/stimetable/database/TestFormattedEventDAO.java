/*
 * Exercises the importEvents table in one sequence of edits based on the current date. It finds an
 * upcoming non-personal event, moves it two hours later and writes it back, then runs the same
 * search and shift again. It then deletes an upcoming event matched from tomorrow, and finally
 * inserts a two-hour sample event for tomorrow through FormattedEventDAO. Dates are stored as
 * separate year, month, day, hour and minute columns with months 1 to 12, so each read subtracts
 * one and each write adds one around Calendar's 0-based months. destroy closes the DbHelper that
 * all queries here go through.
 */
package fr.mileria.teampluto.stimetable.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import fr.mileria.teampluto.stimetable.enumerations.ColorEnum;
import fr.mileria.teampluto.stimetable.objects.FormattedEvent;

import java.util.Calendar;

public class TestFormattedEventDAO {

    /**
     * Source of the databases that every query, update and delete here goes through.
     */
    private DbHelper mDbHelper;
    /**
     * Used only for the final insert of the sample event.
     */
    private FormattedEventDAO formattedEventDAO;

    /**
     * The fragments concatenate into: type <> ? AND ((startMonth = ? AND startDate >= ? AND
     * startYears = ?) OR (startMonth > ? AND startYears = ? ) OR startYears > ? ). That means the
     * same month from a given day on, a later month of the same year, or any later year. Each
     * fragment carries its own parentheses, so changing one unbalances the others.
     */
    private static final String EQUAL_AND = " = ? AND ";
    private static final String NOT_EQUAL_AND = " <> ? AND ((";
    private static final String SUP_EQUAL_AND = " >= ? AND ";
    private static final String SUP_AND = " > ? AND ";
    private static final String EQUAL_OR_WO_PARENTHESIS = " = ? ) OR ";
    private static final String SUP_PARANTHESIS = " > ? )";
    private static final String EQUAL_OR = " = ?) OR (";

    public TestFormattedEventDAO(Context context) {
        mDbHelper = new DbHelper(context);
        formattedEventDAO = new FormattedEventDAO(context);
    }

    /**
     * Closes mDbHelper only; formattedEventDAO is not touched here.
     */
    public void destroy() {
        mDbHelper.close();
    }


    /**
     * Each of the first three steps acts only when its query returns a row, while the final insert
     * always runs. The rows touched are the first ones each cursor yields, since no ordering is
     * requested.
     */
    public void testUpdate() {
        Calendar date = Calendar.getInstance();

        long _id;
        String name;
        int startYears;
        int startMonth;
        int startDate;
        int startHour;
        int startMinute;
        Calendar s1;
        int endYears;
        int endMonth;
        int endDate;
        int endHour;
        int endMinute;
        Calendar e1;
        String type;
        int color;
        String location;

        SQLiteDatabase db = mDbHelper.getWritableDatabase();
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

        // Premier event à venir (hors events perso), décalé de deux heures
        String selection = "type" + NOT_EQUAL_AND + "startMonth" + EQUAL_AND +
                "startDate" + SUP_EQUAL_AND + "startYears" + EQUAL_OR +
                "startMonth" + SUP_AND + "startYears" + EQUAL_OR_WO_PARENTHESIS +
                "startYears" + SUP_PARANTHESIS;
        // Stored months run 1 to 12, so Calendar's 0-based month gets one added: in March MONTH is
        // 2 and m is 3.
        int m = date.get(Calendar.MONTH) + 1;
        int d = date.get(Calendar.DAY_OF_MONTH);
        int y = date.get(Calendar.YEAR);
        // The argument order follows the placeholders: the excluded type, then month, day and year
        // for the same-month branch, then month and year for the later-month branch, then year for
        // the later-year branch.
        String[] selectionArgs = {ColorEnum.PERSO, String.valueOf(m), String.valueOf(d), String.valueOf(y), String.valueOf(m), String.valueOf(y), String.valueOf(y)};

        Cursor cursor = db.query("importEvents", projection, selection, selectionArgs, null, null, null);

        // Only the first matching row is updated; an empty result goes straight to closing the
        // cursor.
        if (cursor.moveToNext()) {
            _id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
            name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
            startYears = cursor.getInt(cursor.getColumnIndexOrThrow("startYears"));
            // Back to Calendar's 0-based month before building the Calendar.
            startMonth = cursor.getInt(cursor.getColumnIndexOrThrow("startMonth")) - 1;
            startDate = cursor.getInt(cursor.getColumnIndexOrThrow("startDate"));
            startHour = cursor.getInt(cursor.getColumnIndexOrThrow("startHour"));
            startMinute = cursor.getInt(cursor.getColumnIndexOrThrow("startMinute"));
            s1 = Calendar.getInstance();
            s1.set(startYears, startMonth, startDate, startHour, startMinute);
            // The five-field set leaves the seconds and milliseconds of getInstance's current
            // time, so they are cleared here.
            s1.set(Calendar.SECOND, 0);
            s1.set(Calendar.MILLISECOND, 0);
            endYears = cursor.getInt(cursor.getColumnIndexOrThrow("endYears"));
            endMonth = cursor.getInt(cursor.getColumnIndexOrThrow("endMonth")) - 1;
            endDate = cursor.getInt(cursor.getColumnIndexOrThrow("endDate"));
            endHour = cursor.getInt(cursor.getColumnIndexOrThrow("endHour"));
            endMinute = cursor.getInt(cursor.getColumnIndexOrThrow("endMinute"));
            e1 = Calendar.getInstance();
            e1.set(endYears, endMonth, endDate, endHour, endMinute);
            e1.set(Calendar.SECOND, 0);
            e1.set(Calendar.MILLISECOND, 0);
            type = cursor.getString(cursor.getColumnIndexOrThrow("type"));
            color = cursor.getInt(cursor.getColumnIndexOrThrow("color"));
            location = cursor.getString(cursor.getColumnIndexOrThrow("location"));

            FormattedEvent e = new FormattedEvent(_id, s1, e1, name, location, type, color);
            // getStartTime returns the Calendar held by the event, so add already moves it, and
            // setStartTime stores that same object back. Adding to HOUR_OF_DAY carries over: 23:30
            // on 31 December becomes 01:30 on 1 January of the next year, and all five columns are
            // rewritten from it.
            Calendar startTime = e.getStartTime();
            startTime.add(Calendar.HOUR_OF_DAY, 2);
            e.setStartTime(startTime);
            Calendar endTime = e.getEndTime();
            endTime.add(Calendar.HOUR_OF_DAY, 2);
            e.setEndTime(endTime);

            db = mDbHelper.getReadableDatabase();

            // Only the date fields, name, location and color are written; type keeps its stored
            // value, so the row still passes the type filter.
            ContentValues values = new ContentValues();
            startTime = e.getStartTime();
            values.put("startYears", startTime.get(Calendar.YEAR));
            values.put("startMonth", startTime.get(Calendar.MONTH) + 1);
            values.put("startDate", startTime.get(Calendar.DATE));
            values.put("startHour", startTime.get(Calendar.HOUR_OF_DAY));
            values.put("startMinute", startTime.get(Calendar.MINUTE));

            endTime = e.getEndTime();
            values.put("endYears", endTime.get(Calendar.YEAR));
            values.put("endMonth", endTime.get(Calendar.MONTH) + 1);
            values.put("endDate", endTime.get(Calendar.DATE));
            values.put("endHour", endTime.get(Calendar.HOUR_OF_DAY));
            values.put("endMinute", endTime.get(Calendar.MINUTE));

            values.put("name", e.getName());
            values.put("location", e.getLocation());
            values.put("color", e.getColor());

            selection = "_id = ?";
            selectionArgs = new String[]{String.valueOf(e.getId())};
            // The row is matched by the _id read from the cursor, so only that one row changes.
            db.update("importEvents", values, selection, selectionArgs);
        }
        cursor.close();


        db = mDbHelper.getWritableDatabase();

        // Même recherche, avec le mois stocké (1 à 12)
        String selection2 = "type" + NOT_EQUAL_AND + "startMonth" + EQUAL_AND +
                "startDate" + SUP_EQUAL_AND + "startYears" + EQUAL_OR +
                "startMonth" + SUP_AND + "startYears" + EQUAL_OR_WO_PARENTHESIS +
                "startYears" + SUP_PARANTHESIS;
        // Recomputed from the same date, so these arguments equal the first query's. The row
        // shifted above still matches, because its date only moved later and its type is
        // unchanged, so it can be picked and shifted again.
        m = date.get(Calendar.MONTH) + 1;
        d = date.get(Calendar.DAY_OF_MONTH);
        y = date.get(Calendar.YEAR);
        String[] selectionArgs2 = {ColorEnum.PERSO, String.valueOf(m), String.valueOf(d), String.valueOf(y), String.valueOf(m), String.valueOf(y), String.valueOf(y)};

        cursor = db.query("importEvents", projection, selection2, selectionArgs2, null, null, null);

        // Same conversion and two-hour shift as the first block, applied to this query's first
        // row.
        if (cursor.moveToNext()) {
            _id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
            name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
            startYears = cursor.getInt(cursor.getColumnIndexOrThrow("startYears"));
            startMonth = cursor.getInt(cursor.getColumnIndexOrThrow("startMonth")) - 1;
            startDate = cursor.getInt(cursor.getColumnIndexOrThrow("startDate"));
            startHour = cursor.getInt(cursor.getColumnIndexOrThrow("startHour"));
            startMinute = cursor.getInt(cursor.getColumnIndexOrThrow("startMinute"));
            s1 = Calendar.getInstance();
            s1.set(startYears, startMonth, startDate, startHour, startMinute);
            s1.set(Calendar.SECOND, 0);
            s1.set(Calendar.MILLISECOND, 0);
            endYears = cursor.getInt(cursor.getColumnIndexOrThrow("endYears"));
            endMonth = cursor.getInt(cursor.getColumnIndexOrThrow("endMonth")) - 1;
            endDate = cursor.getInt(cursor.getColumnIndexOrThrow("endDate"));
            endHour = cursor.getInt(cursor.getColumnIndexOrThrow("endHour"));
            endMinute = cursor.getInt(cursor.getColumnIndexOrThrow("endMinute"));
            e1 = Calendar.getInstance();
            e1.set(endYears, endMonth, endDate, endHour, endMinute);
            e1.set(Calendar.SECOND, 0);
            e1.set(Calendar.MILLISECOND, 0);
            type = cursor.getString(cursor.getColumnIndexOrThrow("type"));
            color = cursor.getInt(cursor.getColumnIndexOrThrow("color"));
            location = cursor.getString(cursor.getColumnIndexOrThrow("location"));

            FormattedEvent e = new FormattedEvent(_id, s1, e1, name, location, type, color);
            Calendar startTime = e.getStartTime();
            startTime.add(Calendar.HOUR_OF_DAY, 2);
            e.setStartTime(startTime);
            Calendar endTime = e.getEndTime();
            endTime.add(Calendar.HOUR_OF_DAY, 2);
            e.setEndTime(endTime);

            db = mDbHelper.getReadableDatabase();

            ContentValues values = new ContentValues();
            startTime = e.getStartTime();
            values.put("startYears", startTime.get(Calendar.YEAR));
            values.put("startMonth", startTime.get(Calendar.MONTH) + 1);
            values.put("startDate", startTime.get(Calendar.DATE));
            values.put("startHour", startTime.get(Calendar.HOUR_OF_DAY));
            values.put("startMinute", startTime.get(Calendar.MINUTE));

            endTime = e.getEndTime();
            values.put("endYears", endTime.get(Calendar.YEAR));
            values.put("endMonth", endTime.get(Calendar.MONTH) + 1);
            values.put("endDate", endTime.get(Calendar.DATE));
            values.put("endHour", endTime.get(Calendar.HOUR_OF_DAY));
            values.put("endMinute", endTime.get(Calendar.MINUTE));

            values.put("name", e.getName());
            values.put("location", e.getLocation());
            values.put("color", e.getColor());

            selection = "_id = ?";
            selectionArgs = new String[]{String.valueOf(e.getId())};
            db.update("importEvents", values, selection, selectionArgs);
        }
        cursor.close();


        // Suppression du premier event à venir à partir de demain
        db = mDbHelper.getWritableDatabase();

        // Only _id is read, since the row is deleted by it.
        String[] projectionDel = {"_id"};
        m = date.get(Calendar.MONTH) + 1;
        // Tomorrow's day is formed by adding one without carrying into the month. On the 31st, d
        // is 32, which no startDate reaches, so only the later-month and later-year branches can
        // match.
        d = date.get(Calendar.DAY_OF_MONTH) + 1;
        y = date.get(Calendar.YEAR);
        selectionArgs = new String[]{ColorEnum.PERSO, String.valueOf(m), String.valueOf(d), String.valueOf(y), String.valueOf(m), String.valueOf(y), String.valueOf(y)};

        // This reuses selection2 with tomorrow's day.
        cursor = db.query("importEvents", projectionDel, selection2, selectionArgs, null, null, null);
        // Deletes at most one row, the first returned; nothing is removed when no event matches.
        if (cursor.moveToNext()) {
            _id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));

            db = mDbHelper.getReadableDatabase();
            selection = "_id = ?";
            selectionArgs = new String[]{String.valueOf(_id)};
            db.delete("importEvents", selection, selectionArgs);
        }
        cursor.close();


        // The sample event keeps the current hour, minute, second and millisecond; only the month
        // and day are replaced.
        date = Calendar.getInstance(); // on récupère la date actuelle
        // m - 1 restores Calendar's month. A lenient Calendar rolls an out-of-range day such as 32
        // into the next month.
        date.set(Calendar.MONTH, m - 1);
        date.set(Calendar.DAY_OF_MONTH, d);
        // A copy, so that the two hours move the end alone
        Calendar calendarEnd = (Calendar) date.clone();
        calendarEnd.add(Calendar.HOUR_OF_DAY, 2);

        // The sample gets id 0, type COURS and color 0 and is passed to insertBaseEvent, whether
        // or not any step above found a row.
        FormattedEvent fe = new FormattedEvent(0L, date, calendarEnd, "Lucas Exemple", "dans le poivre", ColorEnum.COURS, 0);
        formattedEventDAO.insertBaseEvent(fe);
    }
}
