/*
 * Holds a Gson-read list of day/flags items and, once splitData has run, an index from day to
 * flags built from that list.
 */
package com.solrinia.hsdoctor.entity;

import android.util.SparseIntArray;

import com.alibaba.fastjson.annotation.JSONField;
import com.google.gson.annotations.SerializedName;
import com.solrinia.hsdoctor.util.CollectionUtils;

import java.util.List;

/**
 * task template items.
 */
public class TaskTemplateItems {
    @SerializedName("items")
    private List<TaskTemplateItem> items;

    private SparseIntArray mTaskTemplate;

    public List<TaskTemplateItem> getItems() {
        return items;
    }

    public void setTaskTemplateItems(List<TaskTemplateItem> items) {
        this.items = items;
    }

    /**
     * Must run before getTaskTemplateArray, which returns null until then. Each call rebuilds the
     * array from the current list, and a null or empty list gives an empty array. When two items
     * share a day, the later item's flags win.
     */
    public void splitData() {
        boolean isEmpty = CollectionUtils.isEmpty(this.items);
        int size = isEmpty ? 0 : this.items.size();
        mTaskTemplate = new SparseIntArray(size);
        if (!isEmpty) {
            for (TaskTemplateItem item : this.items) {
                mTaskTemplate.put(item.getDay(), item.getFlags());
            }
        }
    }

    /**
     * Marked not to be serialized so fastjson does not write the derived index; the list alone
     * carries the data.
     */
    @JSONField(serialize = false)
    public SparseIntArray getTaskTemplateArray() {
        return mTaskTemplate;
    }
}
