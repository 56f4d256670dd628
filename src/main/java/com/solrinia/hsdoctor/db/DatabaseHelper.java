/*
 * An OrmLite helper over the SQLite file hsdoctor.db, held as one lazily built instance.
 * getInstance creates it on the first call. onCreate makes the Collect table when the database
 * file is first created.
 */
package com.solrinia.hsdoctor.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.solrinia.hsdoctor.db.collect.Collect;

import java.sql.SQLException;

/**
 * The app's one local database; it holds the collect table.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    private static final String DATABASE_NAME = "hsdoctor.db";
    private static final int DATABASE_VERSION = 1;

    private static DatabaseHelper instance;

    /**
     * Synchronized so that two threads cannot build two helpers. Only the application context is
     * kept, so the instance never holds on to an Activity.
     */
    public static synchronized DatabaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseHelper(context.getApplicationContext());
        }
        return instance;
    }

    private DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource, Collect.class);
        } catch (SQLException e) {
            // onCreate cannot throw SQLException, so a failure is rethrown unchecked and leaves
            // database creation.
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
    }
}
