/*
 * Carries an article card (title, image URL and article id) as a chat message attachment. The JSON
 * constructor fills the fields from a parsed payload. toJson writes the same three keys back and
 * hands them to JYMessageAttachParser.packData with type code 1003, so the keys read in load must
 * match the keys written.
 */
package com.solrinia.hsdoctor.weiget.message.attachment;

import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.solrinia.hsdoctor.weiget.message.JYMessageAttachParser;

/**
 * @package com.solrinia.hsdoctor.weiget.message.attachment
 * @description 文章消息
 */
public class ArticleMsgAttachment implements MsgAttachment {
    private String title;
    private String imageUrl;
    private String articleId;

    /**
     * All three fields stay null here, and the class has no setters to fill them later.
     */
    public ArticleMsgAttachment() {

    }

    public ArticleMsgAttachment(JSONObject data) {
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
        return JYMessageAttachParser.packData(1003, data);
    }
}
