/*
 * Pairs a task template, read from key "template", with its template items, read from key "items";
 * FullTask reads the items from here when splitting.
 */
package com.solrinia.hsdoctor.entity;

import com.google.gson.annotations.SerializedName;

public class FullTaskTemplate {

    /** 任务模板 */
    @SerializedName(value = "template")
    private TaskTemplate taskTemplate;

    /** 任务模板项目 */
    @SerializedName(value = "items")
    private TaskTemplateItems templateItems;

    public TaskTemplate getTaskTemplate() {
        return taskTemplate;
    }

    public void setTaskTemplate(TaskTemplate taskTemplate) {
        this.taskTemplate = taskTemplate;
    }

    public TaskTemplateItems getTemplateItems() {
        return templateItems;
    }

    public void setTemplateItems(TaskTemplateItems templateItems) {
        this.templateItems = templateItems;
    }
}
