/*
 * Base for database tasks: opens one read-write ORMLite connection over the helper's writable
 * SQLite database, which subclasses use for their savepoints and commits.
 */
package com.solrinia.hsdoctor.db;

import android.content.Context;

import com.j256.ormlite.android.AndroidDatabaseConnection;

public class BaseOperationTask {

    protected AndroidDatabaseConnection androidDatabaseConnection;

    public BaseOperationTask(Context context) {
        DatabaseHelper helper = DatabaseHelper.getInstance(context);
        androidDatabaseConnection = new AndroidDatabaseConnection(helper.getWritableDatabase(), true);
    }
}
