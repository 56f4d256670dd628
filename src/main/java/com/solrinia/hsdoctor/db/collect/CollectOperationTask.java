/*
 * Runs the insert, delete and query operations on collected items through the Collect DAO. Each
 * method sets a savepoint on the connection from BaseOperationTask, turns off auto-commit, runs
 * one DAO call and commits; on SQLException it prints the trace, rolls back to the savepoint and
 * reports failure as false or null. The two queries read only rows whose user_id equals the
 * current user's id.
 */
package com.solrinia.hsdoctor.db.collect;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.solrinia.hsdoctor.bean.UserInfo;
import com.solrinia.hsdoctor.db.BaseOperationTask;
import com.solrinia.hsdoctor.manager.UserManager;

import java.sql.SQLException;
import java.sql.Savepoint;
import java.util.ArrayList;

public class CollectOperationTask extends BaseOperationTask implements ICollectOperation {

    private Dao<Collect, Integer> collectDao;

    CollectOperationTask(Context context) {
        super(context);
        CollectDao collectDaoInstance = new CollectDao();
        // A fresh CollectDao wrapper is made here; the DAO it returns is null if creating it
        // failed.
        collectDao = collectDaoInstance.getCollectDao(context);
    }

    @Override
    public boolean insertData(Collect collect) {
        Savepoint savePoint = null;
        try {
            savePoint = androidDatabaseConnection.setSavePoint("start");
            androidDatabaseConnection.setAutoCommit(false);
            int result = collectDao.create(collect);
            androidDatabaseConnection.commit(savePoint);
            // Only -1 counts as failure; any other row count, including 0, returns true.
            if (result != -1){
                return true;
            }
        } catch (SQLException e) {
            e.printStackTrace();
            try {
                androidDatabaseConnection.rollback(savePoint);
            } catch (SQLException e1) {
                e1.printStackTrace();
            }
        }
        return false;
    }

    @Override
    public boolean deleteData(Collect collect) {
        Savepoint savePoint = null;
        try {
            savePoint = androidDatabaseConnection.setSavePoint("start");
            androidDatabaseConnection.setAutoCommit(false);
            // Deletes by the generated id, so the Collect must have been read from the database;
            // an unsaved one has id 0 and deletes no row.
            int result = collectDao.deleteById(collect.getId());
            androidDatabaseConnection.commit(savePoint);
            if (result != -1){
                return true;
            }
        } catch (SQLException e) {
            e.printStackTrace();
            try {
                androidDatabaseConnection.rollback(savePoint);
            } catch (SQLException e1) {
                e1.printStackTrace();
            }
        }
        return false;
    }

    @Override
    public ArrayList<Collect> queryAllData() {
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        Savepoint savePoint = null;
        try {
            savePoint = androidDatabaseConnection.setSavePoint("start");
            androidDatabaseConnection.setAutoCommit(false);
            // Orders by id descending, so the newest inserts come first; the user id is turned
            // into a string because user_id is a text column, e.g. id 42 matches "42".
            ArrayList<Collect> list = (ArrayList<Collect>) collectDao.queryBuilder().orderBy("id", false).where()
                    .eq("user_id", "" + userInfo.getId()).query();
            androidDatabaseConnection.commit(savePoint);
            return list;
        } catch (SQLException e) {
            e.printStackTrace();
            try {
                androidDatabaseConnection.rollback(savePoint);
            } catch (SQLException e1) {
                e1.printStackTrace();
            }
        }
        // Reached only after a failed query; a user with no items gets an empty list instead.
        return null;
    }

    @Override
    public Collect queryDataById(String bizId, Collect.BizType type) {
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        Savepoint savePoint = null;
        try {
            savePoint = androidDatabaseConnection.setSavePoint("start");
            androidDatabaseConnection.setAutoCommit(false);

            // All three columns must match: user, business id and type code, e.g. ("123",
            // MESSAGE_AUDIO) filters on biz_type = 4; queryForFirst gives null when no row
            // matches.
            Collect collect = collectDao.queryBuilder().where().eq("user_id", "" + userInfo.getId())
                    .and().eq("biz_id", bizId)
                    .and().eq("biz_type", type.type).queryForFirst();
            androidDatabaseConnection.commit(savePoint);
            return collect;
        } catch (SQLException e) {
            e.printStackTrace();
            try {
                androidDatabaseConnection.rollback(savePoint);
            } catch (SQLException e1) {
                e1.printStackTrace();
            }
            return null;
        }
    }
}
