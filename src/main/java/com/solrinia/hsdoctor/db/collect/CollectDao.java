/*
 * Builds the ORMLite DAO for Collect on first request and caches it in this instance.
 */
package com.solrinia.hsdoctor.db.collect;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.solrinia.hsdoctor.db.DatabaseHelper;

import java.sql.SQLException;

public class CollectDao {

    private Dao<Collect, Integer> collectDao;

    public Dao<Collect, Integer> getCollectDao(Context context) {
        if (collectDao == null) {
            collectDao = createCollectDao(context);
        }
        return collectDao;
    }

    /**
     * On SQLException the trace is printed and null is returned; because the field stays null, the
     * next getCollectDao call tries again.
     */
    private Dao<Collect, Integer> createCollectDao(Context context) {
        DatabaseHelper helper = DatabaseHelper.getInstance(context);
        Dao<Collect, Integer> dao = null;
        try {
            dao = helper.getDao(Collect.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return dao;
    }
}
