/*
 * A TaskTemplateItem under its own type; it adds no fields or behaviour.
 */
package com.solrinia.hsdoctor.entity;

public class TaskItem extends TaskTemplateItem {

    public TaskItem() {
        super();
    }

}
