/*
 * Uses the same title, image URL and article id payload as the article card, but toJson packs it
 * under type code -1003 instead of 1003. The type code is the only difference in what toJson
 * produces.
 */
package com.solrinia.hsdoctor.weiget.message.attachment;

import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.solrinia.hsdoctor.weiget.message.JYMessageAttachParser;

/**
 * @package com.solrinia.hsdoctor.weiget.message.attachment
 * @description 文章通知消息
 */
public class NotificationArticleMsgAttachment implements MsgAttachment {
    private String title;
    private String imageUrl;
    private String articleId;

    /**
     * Fields stay null; there are no setters.
     */
    public NotificationArticleMsgAttachment() {

    }

    public NotificationArticleMsgAttachment(JSONObject data) {
        load(data);
    }

    private void load(JSONObject data) {
        title = data.getString("title");
        imageUrl = data.getString("imageUrl");
        articleId = data.getString("articleId");
    }

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getArticleId() {
        return articleId;
    }

    @Override
    public String toJson(boolean b) {
        JSONObject data = new JSONObject();
        data.put("title", title);
        data.put("imageUrl", imageUrl);
        data.put("articleId", articleId);
        return JYMessageAttachParser.packData(-1003, data);
    }
}
