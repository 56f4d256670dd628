package com.solrinia.hsdoctor.entity;

/**
 * An article the user keeps, by its URL.
 */
public class ArticleFavorite {

    /**
     * The URL is the only thing a favorite holds.
     */
    private String articleUrl;

    public String getArticleUrl() {
        return articleUrl;
    }

    public void setArticleUrl(String articleUrl) {
        this.articleUrl = articleUrl;
    }
}
