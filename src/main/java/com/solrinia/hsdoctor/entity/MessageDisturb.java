/*
 * Per-group message settings for a user, holding the no-disturb flag and the gag flag. Gson maps
 * it from JSON, and its OrmLite fields are keyed by group id. The group id also serves as the
 * cache id.
 */
package com.solrinia.hsdoctor.entity;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.solrinia.hsdoctor.manager.CacheIdentifiable;
import com.solrinia.hsdoctor.manager.SessionManager;

public class MessageDisturb implements CacheIdentifiable {

    @SerializedName("user_id")
    @DatabaseField(columnName = "user_id")
    private String userId;

    /**
     * As the primary key, group_id allows only one row per group, whatever the user id.
     */
    @SerializedName("group_id")
    @DatabaseField(columnName = "group_id", id = true)
    private String groupId;

    @SerializedName("no_disturb")
    @DatabaseField(columnName = "no_disturb")
    private boolean noDisturb;

    /**
     * An empty DatabaseField uses OrmLite's default column name, the field name gag.
     */
    @SerializedName("gag")
    @DatabaseField()
    private boolean gag;

    /**
     * Takes the user id from the current session and starts with no-disturb off; gag keeps its
     * default of false.
     */
    public MessageDisturb(String groupId) {
        SessionManager session = SessionManager.getInstance();
        userId = session.getUserId();
        this.groupId = groupId;
        this.noDisturb = false;
    }

    public MessageDisturb() {
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public boolean isNoDisturb() {
        return noDisturb;
    }

    public void setNoDisturb(boolean noDisturb) {
        this.noDisturb = noDisturb;
    }

    public boolean isGag() {
        return gag;
    }

    public void setGag(boolean gag) {
        this.gag = gag;
    }

    @Override
    public String getCacheId() {
        return groupId;
    }
}
