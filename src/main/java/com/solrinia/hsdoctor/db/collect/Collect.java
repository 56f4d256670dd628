/*
 * ORMLite entity for the tb_collect table: each row is one item a user has collected, with a
 * generated id, the user, the business item's id, a type code and its content. The type code also
 * serves as the list view type, so one adapter can draw each kind of item differently.
 */
package com.solrinia.hsdoctor.db.collect;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Date;

@DatabaseTable(tableName = "tb_collect")
public class Collect implements Serializable, MultiItemEntity {

    /**
     * Filled in by the database on insert; it stays 0 on an object built here until it is saved,
     * and deletion finds rows by it.
     */
    @DatabaseField(columnName = "id", generatedId = true)
    private int id;

    //用户ID
    @DatabaseField(columnName = "user_id")
    private String userId;

    //业务数据ID
    @DatabaseField(columnName = "biz_id")
    private String bizId;

    //业务类型，取值见 BizType
    @DatabaseField(columnName = "biz_type")
    private int bizType;

    //业务数据
    @DatabaseField(columnName = "content")
    private String content;

    //本地创建时间
    @DatabaseField(columnName = "create_time")
    private Date createDate;

    @Override
    public int getItemType() {
        // Returns the stored code unchanged, e.g. an ARTICLE item gives view type 20.
        return this.bizType;
    }

    public enum BizType {
        MESSAGE_VIDEO(1), MESSAGE_IMAGE(2), MESSAGE_TEXT(3), MESSAGE_AUDIO(4), ARTICLE(20);
        public int type;

        private BizType(int type) {
            this.type = type;
        }
    }

    public Collect() {
    }

    public Collect(String userId, BizType bizType, String bizId, String content) {
        this.userId = userId;
        // Stores only the numeric code, so BizType.MESSAGE_IMAGE is saved as 2; createDate is
        // stamped with the device's current time.
        this.bizType = bizType.type;
        this.bizId = bizId;
        this.content = content;
        this.createDate = new Date();
    }


    public void setId(int id) {
        this.id = id;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setBizId(String bizId) {
        this.bizId = bizId;
    }

    public void setBizType(int bizType) {
        this.bizType = bizType;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    public int getId() {
        return id;
    }

    public String getUserId() {
        return userId;
    }

    public String getBizId() {
        return bizId;
    }

    public int getBizType() {
        return bizType;
    }

    public String getContent() {
        return content;
    }

    public Date getCreateDate() {
        return createDate;
    }
}
