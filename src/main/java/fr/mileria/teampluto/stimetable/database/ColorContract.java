package fr.mileria.teampluto.stimetable.database;

import android.provider.BaseColumns;

/**
 * This final class defines the name's organization of the color table in the database of the
 * application. It contains one inner class :
 * ColorEntry -> Contains the names of the table's fields.
 */
final class ColorContract {

    /**
     * Simple private builder
     */
    private ColorContract() {}

    /**
     * SQL code to create the color table
     */
    static final String SQL_CREATE_ENTRIES =
            "CREATE TABLE " + ColorEntry.TABLE_NAME + "(" +
                    ColorEntry._ID + " INTEGER PRIMARY KEY, " +
                    ColorEntry.COLUMN_NAME_TYPE_COLOR + " TEXT, " +
                    ColorEntry.COLUMN_NAME_VALUE_COLOR + " INTEGER)";

    /**
     * SQL code to delete the color table
     */
    static final String SQL_DELETE_ENTRIES =
            "DROP TABLE IF EXISTS " + ColorEntry.TABLE_NAME;

    /**
     * This inner class defines all the columns of the color table.
     */
    static class ColorEntry implements BaseColumns {

        /**
         * Nothing in the schema makes typeColor unique; ColorDAO.updateValue keeps one row per
         * type by updating before inserting.
         */
        static final String TABLE_NAME = "colors";
        static final String COLUMN_NAME_TYPE_COLOR = "typeColor";
        /**
         * Holds a packed colour int, later passed to setBackgroundColor.
         */
        static final String COLUMN_NAME_VALUE_COLOR = "valueColor";

        /**
         * Simple private builder
         */
        private ColorEntry() {}
    }
}
