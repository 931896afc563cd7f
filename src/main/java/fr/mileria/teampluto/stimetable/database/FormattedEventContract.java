package fr.mileria.teampluto.stimetable.database;

import android.provider.BaseColumns;

/**
 * This final class defines the name's organization of the event table in the database of the
 * application. It contains one inner class :
 * FormattedEventEntry -> Contains the names of the table's fields.
 */
final class FormattedEventContract {

    /**
     * Simple private builder
     */
    private FormattedEventContract() {}

    /**
     * Both fragments end with a comma and a space, so the last column of SQL_CREATE_ENTRIES is
     * closed with " TEXT)" by hand.
     */
    private static final String TEXT = " TEXT, ";
    /**
     * The assembled statement reads "CREATE TABLE importEvents(_id INTEGER PRIMARY KEY,startYears
     * INTEGER, startMonth INTEGER, ... color INTEGER, type TEXT)".
     */
    private static final String INTEGER = " INTEGER, ";

    /**
     * SQL code to create the event table
     */
    static final String SQL_CREATE_ENTRIES =
            "CREATE TABLE " + FormattedEventEntry.TABLE_NAME + "(" +
                    FormattedEventEntry._ID + " INTEGER PRIMARY KEY," +
                    FormattedEventEntry.COLUMN_NAME_START_YEAR + INTEGER +
                    FormattedEventEntry.COLUMN_NAME_START_MONTH + INTEGER +
                    FormattedEventEntry.COLUMN_NAME_START_DATE + INTEGER +
                    FormattedEventEntry.COLUMN_NAME_START_HOUR + INTEGER +
                    FormattedEventEntry.COLUMN_NAME_START_MINUTE + INTEGER +
                    FormattedEventEntry.COLUMN_NAME_END_YEAR + INTEGER +
                    FormattedEventEntry.COLUMN_NAME_END_MONTH + INTEGER +
                    FormattedEventEntry.COLUMN_NAME_END_DATE + INTEGER +
                    FormattedEventEntry.COLUMN_NAME_END_HOUR + INTEGER +
                    FormattedEventEntry.COLUMN_NAME_END_MINUTE + INTEGER +
                    FormattedEventEntry.COLUMN_NAME_NAME + TEXT +
                    FormattedEventEntry.COLUMN_NAME_LOCATION + TEXT +
                    FormattedEventEntry.COLUMN_NAME_COLOR + INTEGER +
                    FormattedEventEntry.COLUMN_NAME_TYPE + " TEXT)";

    /**
     * SQL code to delete the event table
     */
    static final String SQL_DELETE_ENTRIES =
            "DROP TABLE IF EXISTS " + FormattedEventEntry.TABLE_NAME;

    /**
     * This inner class defines all the columns of the event table.
     */
    static class FormattedEventEntry implements BaseColumns {

        /**
         * These strings are the stored table and column names; changing one needs a
         * DATABASE_VERSION bump, and the upgrade then drops all data.
         */
        static final String TABLE_NAME = "importEvents";
        // Start date information
        static final String COLUMN_NAME_START_YEAR = "startYears";
        /**
         * Start and end are each kept as five integer fields rather than one timestamp, so a date
         * is rebuilt from several columns.
         */
        static final String COLUMN_NAME_START_MONTH = "startMonth";
        static final String COLUMN_NAME_START_DATE = "startDate";
        static final String COLUMN_NAME_START_HOUR = "startHour";
        static final String COLUMN_NAME_START_MINUTE = "startMinute";
        // End date information
        static final String COLUMN_NAME_END_YEAR = "endYears";
        static final String COLUMN_NAME_END_MONTH = "endMonth";
        static final String COLUMN_NAME_END_DATE = "endDate";
        static final String COLUMN_NAME_END_HOUR = "endHour";
        static final String COLUMN_NAME_END_MINUTE = "endMinute";
        // General information
        static final String COLUMN_NAME_NAME = "name";
        static final String COLUMN_NAME_LOCATION = "location";
        /**
         * The adapter uses this colour for rows of type "perso"; other types take theirs from the
         * colors table.
         */
        static final String COLUMN_NAME_COLOR = "color";
        // Other information
        static final String COLUMN_NAME_TYPE = "type";


        /**
         * Simple private builder
         */
        private FormattedEventEntry() {}
    }
}
