/*
 * Keeps a process-wide record of open activities in the order they were added, so code can look
 * one up by class name, get the oldest or newest, or finish all but the newest. Callers must add
 * each activity with addActivity and drop it with finishActivity; the manager never adds or
 * removes entries on its own. Every add and remove logs the whole stack. isForeground asks the
 * system for the top activity of the top task instead of reading this stack.
 */
package com.jy.baselibrary;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.List;
import java.util.Stack;

/**
 * Activity管理器
 */
public class ActivityManager {
    /**
     * Used in insertion order: index 0 is the oldest activity added, the last index the newest.
     */
    private Stack<Activity> activities = new Stack<>();
    private static ActivityManager instance;

    private ActivityManager() {
    }

    /**
     * Created on first call and reused afterwards, so every caller shares one stack.
     */
    public static ActivityManager getInstance() {
        if (instance == null) {
            synchronized (ActivityManager.class) {
                if (instance == null) {
                    instance = new ActivityManager();
                }
            }
        }
        return instance;
    }

    /**
     * 入栈
     */
    public void addActivity(Activity activity) {
        Log.d("ActivityManager", "入栈-->" + activity.getClass().getSimpleName());
        activities.add(activity);
        print();
    }

    /**
     * 出栈
     */
    public void finishActivity(Activity activity) {
        Log.d("ActivityManager", "出栈-->" + activity.getClass().getSimpleName());
        // Only removes the entry; the activity itself is not finished here.
        activities.remove(activity);
        print();
    }

    /**
     * 结束除最新启动的Activity以外的所有Activity
     */
    public void finishAllActivity() {
        // The bound size() - 1 spares the newest entry: with three activities, indices 0 and 1 are
        // finished and 2 stays; with none or one, nothing runs. Finished activities stay in the
        // stack until finishActivity removes them.
        for (int i = 0; i < activities.size() - 1; i++) {
            activities.get(i).finish();
        }
    }

    /**
     * 第一个启动的Activity,默认主Activity
     */
    public Activity getFirstActivity() {
        if (activities != null && activities.size() > 0) {
            return activities.get(0);
        }
        return null;
    }

    /**
     * 最新启动的Activity
     */
    public Activity getLastActivity() {
        if (activities != null && activities.size() > 0) {
            return activities.get(activities.size() - 1);
        }
        return null;
    }

    private void print() {
        String str = "";
        for (Activity activity : activities) {
            str += activity.getClass().getSimpleName() + "、";
        }
        Log.d("ActivityManager", "Activity栈-->" + str);
    }

    /**
     * 查询Activity
     */
    public Activity findActivityByName(String className) {
        if (TextUtils.isEmpty(className)) {
            return null;
        }
        for (Activity activity : activities) {
            // Compares simple names, so the oldest activity whose class has that simple name wins,
            // whatever its package.
            if (className.equals(activity.getClass().getSimpleName())) {
                return activity;
            }
        }
        return null;
    }

    /**
     * 判断当前页面是否在前台
     *
     * @return boolean
     */
    public boolean isForeground(Context context, String className) {
        if (context == null || TextUtils.isEmpty(className)) {
            return false;
        }

        android.app.ActivityManager am = (android.app.ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the top task is requested, and its top activity's full class name is compared, so
        // className here must be fully qualified, unlike in findActivityByName.
        List<android.app.ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(1);
        if (taskList != null && taskList.size() > 0) {
            ComponentName cpn = taskList.get(0).topActivity;
            if (className.equals(cpn.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
