/*
 * Describes an article's collected state for the current user, either filled from JSON through the
 * SerializedName keys or built from an article URL. The URL constructor reads the article, doctor
 * and combination ids from the URL's query string and takes the user id from the session.
 * isCollected and articleUrl have no SerializedName, so Gson matches them by field name.
 */
package com.solrinia.hsdoctor.entity;

import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.solrinia.core.util.Logger;
import com.solrinia.hsdoctor.manager.SessionManager;
import com.solrinia.hsdoctor.util.CollectionUtils;

public class ArticleCollect {

    private String id;

    @SerializedName("user_id")
    private String userId;

    @SerializedName("doctor_id")
    private String doctorId;

    @SerializedName("article_id")
    private String articleId;

    @SerializedName("created_at")
    private long createdAt;
    
    @SerializedName("combination_id")
    private String combinationId;
    
    private boolean isCollected;
    
    private String articleUrl;
    
    public ArticleCollect(){
        
    }
    /**
     * A null or empty URL sets only articleUrl, leaving every id null and createdAt at 0.
     */
    public ArticleCollect(String articleUrl){
        this.articleUrl = articleUrl;
        if(!TextUtils.isEmpty(articleUrl)){
        // Uri.getQuery gives the decoded part after the question mark, or null when the URL has
        // none; that result goes to getQueryParam as it is.
        String query = Uri.parse(articleUrl).getQuery();
        // Each id comes from the query parameter named here: id, doctor_id and combination_id.
        this.articleId = CollectionUtils.getQueryParam(query, "id");
        this.doctorId = CollectionUtils.getQueryParam(query, "doctor_id");
        this.combinationId = CollectionUtils.getQueryParam(query, "combination_id");
        // The user id comes from the session, not from the URL.
        this.userId = SessionManager.getInstance().getUserId();
        Logger.d("ArticleCollect", "articleId[%s] , doctorId[%s] , combinationId[%s] , query[%s] ", articleId,doctorId,combinationId,query);
        }
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getDoctorId() {
        return doctorId;
    }

    public void setDoctorId(String doctorId) {
        this.doctorId = doctorId;
    }

    public String getArticleId() {
        return articleId;
    }

    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }

    public String getCombinationId() {
        return combinationId;
    }

    public void setCombinationId(String combinationId) {
        this.combinationId = combinationId;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public boolean isCollected() {
        return isCollected;
    }

    public void setCollected(boolean isCollected) {
        this.isCollected = isCollected;
    }

    public String getArticleUrl() {
        return articleUrl;
    }

    public void setArticleUrl(String articleUrl) {
        this.articleUrl = articleUrl;
    }



}
