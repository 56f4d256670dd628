/*
 * Extends Report with the full task, read from key "task", and the next template's items, read
 * from key "next_template_items", each with plain accessors.
 */
package com.solrinia.hsdoctor.entity;

import com.google.gson.annotations.SerializedName;

public class FullReport extends Report {
    @SerializedName(value = "task")
    private FullTask fullTask;

    @SerializedName(value = "next_template_items")
    private TaskTemplateItems nxTaskTemplateItems;

    public FullTask getFullTask() {
        return fullTask;
    }

    public void setFullTask(FullTask fullTask) {
        this.fullTask = fullTask;
    }

    public TaskTemplateItems getNxTaskTemplateItems() {
        return nxTaskTemplateItems;
    }

    public void setNxTaskTemplateItems(TaskTemplateItems nxTaskTemplateItems) {
        this.nxTaskTemplateItems = nxTaskTemplateItems;
    }
}
