/*
 * Process-wide entry point for collected items: a lazily created singleton that passes each call
 * straight to one CollectOperationTask built with the application context.
 */
package com.solrinia.hsdoctor.db.collect;

import com.solrinia.hsdoctor.JYApplication;

import java.util.ArrayList;

public class CollectManager {

    private static CollectManager instance;
    private CollectOperationTask task;

    /**
     * Double-checked locking: the lock is taken only while no instance exists, so concurrent first
     * calls still create just one.
     */
    public static CollectManager getInstance() {
        if (null == instance) {
            synchronized (CollectManager.class) {
                if (null == instance) {
                    instance = new CollectManager();
                }
            }
        }
        return instance;
    }

    private CollectManager() {
        if (null == task) {
            task = new CollectOperationTask(JYApplication.getApplication());
        }
    }

    public boolean insertData(Collect collect) {
        return task.insertData(collect);
    }

    public boolean deleteData(Collect collect) {
        return task.deleteData(collect);
    }

    public ArrayList<Collect> queryAllData() {
        return task.queryAllData();
    }

    public Collect queryDataById(String bizId, Collect.BizType type) {
        return task.queryDataById(bizId, type);
    }
}
