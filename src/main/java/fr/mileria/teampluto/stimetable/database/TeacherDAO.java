/*
 * Reads and writes Teacher rows in the "profs" table through its own DbHelper, which opens the
 * application database. Each method gets a readable or writable database from the helper and
 * stores it in the db field before using it. Rows are matched by _ID when updating and by email
 * when removing. destroy closes the helper.
 */
package fr.mileria.teampluto.stimetable.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import fr.mileria.teampluto.stimetable.database.TeacherContract.TeacherEntry;
import fr.mileria.teampluto.stimetable.objects.Teacher;

import java.util.ArrayList;
import java.util.List;

public class TeacherDAO {

    private SQLiteDatabase db;

    private DbHelper mDbHelper;

    public TeacherDAO(Context context) {
        mDbHelper = new DbHelper(context);
    }

    public void destroy() {
        mDbHelper.close();
    }

    /**
     * Returns one Teacher per row, in whatever order SQLite gives, since no sort order is set. An
     * empty table gives an empty list. The cursor is closed once the loop ends.
     */
    public List<Teacher> getAllTeacher() {
        List<Teacher> teacherList = new ArrayList<>();
        db = mDbHelper.getReadableDatabase();

        String[] projection = {
                TeacherEntry._ID,
                TeacherEntry.COLUMN_NAME_FIRSTNAME,
                TeacherEntry.COLUMN_NAME_LASTNAME,
                TeacherEntry.COLUMN_NAME_EMAIL,
                TeacherEntry.COLUMN_NAME_INFOS
        };

        Cursor cursor = db.query(
                TeacherEntry.TABLE_NAME,   // The table to query
                projection,             // The array of columns to return (pass null to get all)
                null,              // The columns for the WHERE clause
                null,          // The values for the WHERE clause
                null,                   // don't group the rows
                null,                   // don't filter by row groups
                null               // The sort order
        );
        while (cursor.moveToNext()) {
            int id = cursor.getInt(cursor.getColumnIndexOrThrow(TeacherEntry._ID));

            String firstName = cursor.getString(
                    cursor.getColumnIndexOrThrow(TeacherEntry.COLUMN_NAME_FIRSTNAME));
            String lastName = cursor.getString(
                    cursor.getColumnIndexOrThrow(TeacherEntry.COLUMN_NAME_LASTNAME));
            String email = cursor.getString(
                    cursor.getColumnIndexOrThrow(TeacherEntry.COLUMN_NAME_EMAIL));
            String infos = cursor.getString(
                    cursor.getColumnIndexOrThrow(TeacherEntry.COLUMN_NAME_INFOS));

            Teacher teacher = new Teacher(id, firstName, lastName, email, infos);
            teacherList.add(teacher);
        }
        cursor.close();
        return teacherList;
    }

    /**
     * The teacher's id is not written. _ID is an INTEGER PRIMARY KEY, so SQLite assigns it, and
     * the Teacher passed in keeps whatever id it had. The row id that insert returns is dropped.
     */
    public void insertTeacher(Teacher teacher) {
        db = mDbHelper.getWritableDatabase();

        // Create a new map of values, where column names are the keys
        ContentValues values = new ContentValues();
        values.put(TeacherEntry.COLUMN_NAME_FIRSTNAME, teacher.getFirstname());
        values.put(TeacherEntry.COLUMN_NAME_LASTNAME, teacher.getLastname());
        values.put(TeacherEntry.COLUMN_NAME_EMAIL, teacher.getEmail());
        values.put(TeacherEntry.COLUMN_NAME_INFOS, teacher.getInfos());

        // Insert the new row
        db.insert(TeacherEntry.TABLE_NAME, null, values);
    }

    /**
     * Deletes by email, so every row with that address is removed, whatever its id or names.
     */
    public void removeTeacher(Teacher teacher) {
        db = mDbHelper.getWritableDatabase();

        String selection = TeacherEntry.COLUMN_NAME_EMAIL + " = ?";
        String[] selectionArgs = {teacher.getEmail()};
        db.delete(TeacherEntry.TABLE_NAME, selection, selectionArgs);
    }

    /**
     * Overwrites all four text columns of the row whose _ID equals the teacher's id, given as a
     * string argument (id 3 becomes "3"). If no row has that id, nothing changes and nothing is
     * inserted.
     */
    public void updateTeacher(Teacher teacher) {
        db = mDbHelper.getWritableDatabase();
        String table = TeacherEntry.TABLE_NAME;

        ContentValues values = new ContentValues();
        values.put(TeacherEntry.COLUMN_NAME_FIRSTNAME, teacher.getFirstname());
        values.put(TeacherEntry.COLUMN_NAME_LASTNAME, teacher.getLastname());
        values.put(TeacherEntry.COLUMN_NAME_EMAIL, teacher.getEmail());
        values.put(TeacherEntry.COLUMN_NAME_INFOS, teacher.getInfos());

        String selection = TeacherEntry._ID + " = ?";
        String[] args = {String.valueOf(teacher.getId())};
        db.update(table, values, selection, args);
    }

}
