/*
 * Groups a task with its template, items, entries and statistics, each read from the JSON key in
 * its @SerializedName; task uses its field name. splitData passes the split request down to the
 * template items, the task items and the entries.
 */
package com.solrinia.hsdoctor.entity;

import com.google.gson.annotations.SerializedName;

public class FullTask {

    private Task task;

    /** 任务模板 */
    @SerializedName(value = "template")
    private FullTaskTemplate fullTaskTemplate;

    /** 任务项目 */
    @SerializedName(value = "items")
    private TaskItems taskItems;

    /** 任务条目 */
    @SerializedName(value = "entries")
    private TaskEntries taskEntries;

    /** 任务统计 */
    @SerializedName(value = "stats")
    private TaskStat taskStat;

    public Task getTask() {
        return task;
    }

    public void setTask(Task task) {
        this.task = task;
    }

    public FullTaskTemplate getFullTaskTemplate() {
        return fullTaskTemplate;
    }

    public void setFullTaskTemplate(FullTaskTemplate fullTaskTemplate) {
        this.fullTaskTemplate = fullTaskTemplate;
    }

    public TaskItems getTaskItems() {
        return taskItems;
    }

    public void setTaskItems(TaskItems taskItems) {
        this.taskItems = taskItems;
    }

    public TaskEntries getTaskEntries() {
        return taskEntries;
    }

    public void setTaskEntries(TaskEntries taskEntries) {
        this.taskEntries = taskEntries;
    }

    public TaskStat getTaskStat() {
        return taskStat;
    }

    public void setTaskStat(TaskStat taskStat) {
        this.taskStat = taskStat;
    }

    /**
     * Needs fullTaskTemplate, its template items, taskItems and taskEntries all non-null, or it
     * throws NullPointerException; it splits template items first, then items, then entries.
     */
    public void splitData() {
        TaskTemplateItems taskTemplateItems = fullTaskTemplate.getTemplateItems();
        taskTemplateItems.splitData();

        taskItems.splitData();

        taskEntries.splitData();
    }
}
