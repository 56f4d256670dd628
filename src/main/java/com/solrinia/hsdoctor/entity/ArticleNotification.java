/*
 * Adds a sender id and a read status to an article notification, and keeps its article URL in its
 * own link field.
 */
package com.solrinia.hsdoctor.entity;

import com.google.gson.annotations.SerializedName;

public class ArticleNotification extends ArticleFavorite {

    @SerializedName("from_id")
    private String fromId;

    private int status;
    
    private String link;

    public String getFromId() {
        return fromId;
    }

    public void setFromId(String fromId) {
        this.fromId = fromId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
    
    /**
     * Reads and writes link rather than the inherited URL storage.
     */
    @Override
    public String getArticleUrl() {
        return link;
    }

    @Override
    public void setArticleUrl(String link) {
        this.link = link;
    }

    /**
     * A status of 0 or below counts as unread; 1 or above counts as read.
     */
    public boolean isUnread() {
        return status < 1;
    }

}
