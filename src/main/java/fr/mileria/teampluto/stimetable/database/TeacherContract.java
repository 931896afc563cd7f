/*
 * Holds the SQL and the names for the "profs" table: an integer primary key _ID plus four text
 * columns for first name, last name, email and infos. DbHelper runs these statements when it
 * creates, upgrades or downgrades the database.
 */
package fr.mileria.teampluto.stimetable.database;

import android.provider.BaseColumns;

public class TeacherContract {

    private TeacherContract(){

    }

    /**
     * Every column except the last takes this suffix; the last uses " TEXT)" to close the
     * statement.
     */
    private static final String TEXT = " TEXT, ";

    static final String SQL_CREATE_ENTRIES =
            "CREATE TABLE " + TeacherEntry.TABLE_NAME+ "(" +
                    TeacherEntry._ID + " INTEGER PRIMARY KEY, " +
                    TeacherEntry.COLUMN_NAME_FIRSTNAME + TEXT +
                    TeacherEntry.COLUMN_NAME_LASTNAME + TEXT +
                    TeacherEntry.COLUMN_NAME_EMAIL + TEXT +
                    TeacherEntry.COLUMN_NAME_INFOS + " TEXT)";

    static final String SQL_DELETE_ENTRIES =
            "DROP TABLE IF EXISTS " + TeacherEntry.TABLE_NAME;


    static class TeacherEntry implements BaseColumns {

        static final String TABLE_NAME = "profs";
        static final String COLUMN_NAME_FIRSTNAME = "firstname";
        static final String COLUMN_NAME_LASTNAME = "lastname";
        static final String COLUMN_NAME_EMAIL = "email";
        static final String COLUMN_NAME_INFOS = "infos";

        private TeacherEntry(){

        }
    }
}
