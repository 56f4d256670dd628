/*
 * Member profile that Gson maps from JSON and OrmLite stores in the memberinfo table, keyed by
 * user id. The user id is also the cache id. getDisplayName picks the name to show.
 */
package com.solrinia.hsdoctor.entity;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.solrinia.hsdoctor.manager.CacheIdentifiable;

@DatabaseTable(tableName = "memberinfo")
public class MemberInfo implements CacheIdentifiable {

    @SerializedName("full_name")
    @DatabaseField(columnName = "full_name")
    private String fullName;

    @DatabaseField(columnName = "avatar")
    private String avatar;

    /**
     * id = true makes user_id the primary key, so the table holds at most one row per user id.
     */
    @SerializedName("user_id")
    @DatabaseField(columnName = "user_id", id = true)
    private String userId;

    @SerializedName("group_id")
    @DatabaseField(columnName = "group_id")
    private String groupId;

    @SerializedName("role")
    @DatabaseField(columnName = "role")
    private String role;

    @SerializedName("nick")
    @DatabaseField(columnName = "nick")
    private String nick;

    /**
     * The JSON key hs_user_id and the column hs_uid differ; each annotation controls its own side.
     */
    @SerializedName("hs_user_id")
    @DatabaseField(columnName = "hs_uid")
    private String hsUid;

    /**
     * Has no SerializedName, so Gson reads it from the key vip, the field name, while the database
     * column is vip_end_at.
     */
    @DatabaseField(columnName = "vip_end_at")
    private long vip;

    @SerializedName("hs_level")
    @DatabaseField(columnName = "hs_level")
    private int hsLevel;

    @SerializedName("highlight")
    @DatabaseField(columnName = "highlight")
    private int highlight;

    @DatabaseField(columnName = "saved_time")
    private long savedTime;

    /**
     * Prefers a non-empty nick, then fullName, and falls back to an empty string so the result is
     * never null. For example, nick "" and fullName "A" give "A".
     */
    public String getDisplayName() {
        return !TextUtils.isEmpty(nick) ? nick : (fullName != null ? fullName : "");
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getHsUid() {
        return hsUid;
    }

    public void setHsUid(String hsUid) {
        this.hsUid = hsUid;
    }

    public long getVip() {
        return vip;
    }

    public void setVip(long vip) {
        this.vip = vip;
    }

    public int getHsLevel() {
        return hsLevel;
    }

    public void setHsLevel(int hsLevel) {
        this.hsLevel = hsLevel;
    }

    public int getHighlight() {
        return highlight;
    }

    public void setHighlight(int highlight) {
        this.highlight = highlight;
    }

    public long getSavedTime() {
        return savedTime;
    }

    public void setSavedTime(long savedTime) {
        this.savedTime = savedTime;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    /**
     * Returns the same value used as the table's primary key.
     */
    @Override
    public String getCacheId() {
        return userId;
    }
}
