package fr.mileria.teampluto.stimetable.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * This package-private class manages the creation, the deletion, the update and the downgrade of
 * the database.
 */
class DbHelper extends SQLiteOpenHelper {

    /**
     * The database name
     */
    private static final String DATABASE_NAME = "sTimeTable.db";

    /**
     * The database version
     */
    private static final int DATABASE_VERSION = 2;

    /**
     * Simple builder
     */
    DbHelper(Context context) {
        // Every DAO builds its own helper on this same file name and version.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(FormattedEventContract.SQL_CREATE_ENTRIES);
        db.execSQL(ColorContract.SQL_CREATE_ENTRIES);
        db.execSQL(TeacherContract.SQL_CREATE_ENTRIES);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Delete the tables
        db.execSQL(FormattedEventContract.SQL_DELETE_ENTRIES);
        db.execSQL(ColorContract.SQL_DELETE_ENTRIES);
        db.execSQL(TeacherContract.SQL_DELETE_ENTRIES);
        // And recreate them
        onCreate(db);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Treated like an upgrade, since the SQLiteOpenHelper default throws on a downgrade.
        onUpgrade(db, oldVersion, newVersion);
    }
}
