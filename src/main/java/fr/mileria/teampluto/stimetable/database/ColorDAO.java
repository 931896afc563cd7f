package fr.mileria.teampluto.stimetable.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import fr.mileria.teampluto.stimetable.database.ColorContract.ColorEntry;

import java.util.HashMap;
import java.util.Map;

import static fr.mileria.teampluto.stimetable.database.ColorContract.ColorEntry.COLUMN_NAME_TYPE_COLOR;
import static fr.mileria.teampluto.stimetable.database.ColorContract.ColorEntry.COLUMN_NAME_VALUE_COLOR;
import static fr.mileria.teampluto.stimetable.database.ColorContract.ColorEntry.TABLE_NAME;

/**
 * Reads and writes the type-to-colour table; each instance opens its own DbHelper on the shared
 * database file.
 */
public class ColorDAO {

    private SQLiteDatabase db;

    private DbHelper mDbHelper;


    public ColorDAO(Context context) {
        mDbHelper = new DbHelper(context);
    }

    /**
     * Closes the helper's open database once the owner is done with this DAO.
     */
    public void destroy() {
        mDbHelper.close();
    }

    /**
     * Returns the colour linked to the type of course
     *
     * @param type type of the course (String)
     * @return value of the colour (integer), or -1 if there is none
     */
    public int getFromType(String type) {
        db = mDbHelper.getReadableDatabase();

        String[] projection = {
                COLUMN_NAME_VALUE_COLOR
        };

        String selection = COLUMN_NAME_TYPE_COLOR + " = ?";
        // type must not be null: SQLite binding rejects a null argument.
        String[] selectionArgs = {type};

        Cursor cursor = db.query(
                TABLE_NAME,   // The table to query
                projection,   // The array of columns to return (pass null to get all)
                selection,    // The columns for the WHERE clause
                selectionArgs,// The values for the WHERE clause
                null,         // don't group the rows
                null,         // don't filter by row groups
                null          // The sort order
        );

        int value = -1;
        // Only the first matching row is read. A missing type leaves -1, the same int as opaque
        // white, so it cannot be told apart from a stored white.
        if (cursor.moveToNext()) {
            value = cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_NAME_VALUE_COLOR));
        }
        cursor.close();
        return value;
    }

    /**
     * Returns the colour linked to the type of course, or the fallback when none is stored (-1)
     */
    public int getFromType(String type, int fallback) {
        int value = getFromType(type);
        return value == -1 ? fallback : value;
    }

    /**
     * Returns every stored type with its colour; an empty table gives an empty map.
     */
    public Map<String, Integer> getAllColors() {
        Map<String, Integer> hm = new HashMap<>();
        db = mDbHelper.getReadableDatabase();

        String[] projection = {
                COLUMN_NAME_TYPE_COLOR,
                COLUMN_NAME_VALUE_COLOR
        };

        Cursor cursor = db.query(
                TABLE_NAME,   // The table to query
                projection,             // The array of columns to return (pass null to get all)
                null,              // The columns for the WHERE clause
                null,          // The values for the WHERE clause
                null,                   // don't group the rows
                null,                   // don't filter by row groups
                null               // The sort order
        );
        while (cursor.moveToNext()) {
            String type = cursor.getString(
                    cursor.getColumnIndexOrThrow(COLUMN_NAME_TYPE_COLOR));
            int value =
                    cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_NAME_VALUE_COLOR));
            // If a type appears on several rows, the last one read wins.
            hm.put(type, value);
        }
        cursor.close();
        return hm;
    }

    /**
     * Sets the colour of a type, creating its row when none exists yet.
     */
    public void updateValue(String type, int value) {
        db = mDbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put(ColorContract.ColorEntry.COLUMN_NAME_VALUE_COLOR, value);

        String selection = ColorContract.ColorEntry.COLUMN_NAME_TYPE_COLOR + " = ?";
        String[] selectionArgs = {type};

        // count is the number of rows changed; every row holding this type gets the new value.
        int count = db.update(
                ColorContract.ColorEntry.TABLE_NAME,
                values,
                selection,
                selectionArgs);
        // No row for this type yet: insert it
        if (count == 0) {
            // The same ContentValues now carries both columns, so the new row holds the type and
            // its colour together.
            values.put(ColorEntry.COLUMN_NAME_TYPE_COLOR, type);
            db.insert(ColorEntry.TABLE_NAME, null, values);
        }

    }

}
