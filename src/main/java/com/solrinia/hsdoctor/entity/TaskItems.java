/*
 * Reads a list of TaskItem from "items" and, through splitData, builds a map from day to flags.
 * getTaskCompleteArray returns null until splitData has run.
 */
package com.solrinia.hsdoctor.entity;

import android.util.SparseIntArray;

import com.google.gson.annotations.SerializedName;
import com.solrinia.hsdoctor.util.CollectionUtils;

import java.util.List;

public class TaskItems {

    @SerializedName("items")
    private List<TaskItem> taskItems;

    private SparseIntArray mTaskComplete;

    public TaskItems() {
        super();
    }

    public List<TaskItem> getTaskItems() {
        return taskItems;
    }

    public void setTaskItems(List<TaskItem> taskItems) {
        this.taskItems = taskItems;
    }

    /**
     * The map is sized to the list. A later item for the same day replaces an earlier one's flags,
     * and SparseIntArray.get returns 0 for a day with no entry.
     */
    public void splitData() {
        boolean isEmpty = CollectionUtils.isEmpty(taskItems);
        mTaskComplete = new SparseIntArray(isEmpty ? 0 : taskItems.size());
        if (!isEmpty) {
            for (TaskItem entry : taskItems) {
                mTaskComplete.put(entry.getDay(), entry.getFlags());
            }
        }
    }

    public SparseIntArray getTaskCompleteArray() {
        return mTaskComplete;
    }

}
