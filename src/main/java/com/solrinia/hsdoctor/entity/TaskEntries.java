/*
 * Builds two lookup tables from the TaskEntry list read from "entries": one keyed by day then
 * flag, the other by flag then day. splitData must run before getTaskEntryArray or
 * getTaskEntryArrayByHashTag, because both read mTaskDayEntries, which stays null until then. The
 * flag-first table is built lazily from the day table the first time it is requested.
 */
package com.solrinia.hsdoctor.entity;

import android.util.SparseArray;

import com.google.gson.annotations.SerializedName;
import com.solrinia.hsdoctor.util.CollectionUtils;
import com.solrinia.hsdoctor.util.DisplayConfig;

import java.util.List;

public class TaskEntries {

    @SerializedName("entries")
    private List<TaskEntry> taskEntries;

    private SparseArray<SparseArray<TaskEntry>> mTaskDayEntries;

    private SparseArray<SparseArray<TaskEntry>> mTaskHashTagEntries;

    public TaskEntries() {
        super();
    }

    public List<TaskEntry> getTaskEntries() {
        return taskEntries;
    }

    public void setTaskEntries(List<TaskEntry> taskEntries) {
        this.taskEntries = taskEntries;
    }

    /**
     * Rebuilds the day table on every call. An empty or null list leaves the table empty, and a
     * second entry with the same day and flag replaces the first.
     */
    public void splitData() {
        mTaskDayEntries = new SparseArray<SparseArray<TaskEntry>>();
        if (!CollectionUtils.isEmpty(taskEntries)) {
            for (TaskEntry entry : taskEntries) {
                int day = entry.getDay();
                if (mTaskDayEntries.indexOfKey(day) < 0) {
                    mTaskDayEntries.put(entry.getDay(), new SparseArray<TaskEntry>());
                }
                mTaskDayEntries.get(day).put(entry.getFlag(), entry);
            }
        }
    }

    public SparseArray<SparseArray<TaskEntry>> getTaskDayEntriesArray() {
        return mTaskDayEntries;
    }

    /**
     * Returns null for a day that has no entries.
     */
    public SparseArray<TaskEntry> getTaskEntryArray(int day) {
        return mTaskDayEntries.get(day);
    }

    /**
     * Built once from the day table and then reused, so a later splitData call does not change it.
     * Each entry is filed under the first FLAGS value equal to its flag. Every FLAGS value checked
     * before that match gets a group, even an empty one, and an entry whose flag is not in FLAGS
     * is dropped.
     */
    public SparseArray<TaskEntry> getTaskEntryArrayByHashTag(int hashTag) {
        if (mTaskHashTagEntries == null) {
            mTaskHashTagEntries = new SparseArray<SparseArray<TaskEntry>>();
            final int DATA_SIZE = mTaskDayEntries.size();
            for (int i = 0; i < DATA_SIZE; ++i) {
                SparseArray<TaskEntry> taskEntryArray = mTaskDayEntries.valueAt(i);
                int taskEntryArraySize = taskEntryArray.size();
                for (int j = 0; j < taskEntryArraySize; ++j) {
                    TaskEntry taskEntry = taskEntryArray.valueAt(j);
                    for (int k = 0; k < DisplayConfig.FLAG_COUNT; ++k) {
                        int flag = DisplayConfig.FLAGS[k];
                        SparseArray<TaskEntry> group = mTaskHashTagEntries.get(flag);
                        if (group == null) {
                            group = new SparseArray<TaskEntry>();
                            mTaskHashTagEntries.put(flag, group);
                        }

                        if (flag == taskEntry.getFlag()) {
                            group.put(taskEntry.getDay(), taskEntry);
                            break;
                        }
                    }
                }
            }
        }

        return mTaskHashTagEntries.get(hashTag);
    }

}
