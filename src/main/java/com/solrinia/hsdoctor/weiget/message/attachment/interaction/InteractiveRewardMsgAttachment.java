/*
 * Carries an interactive reward message. It has the same five fields as the sticker attachment:
 * tip text, image, sender IM account, sender user id and id. A new instance takes the sender from
 * UserManager, and the JSON constructor overwrites all five from the payload. toJson writes them
 * under type code 1006.
 */
package com.solrinia.hsdoctor.weiget.message.attachment.interaction;

import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.solrinia.hsdoctor.manager.UserManager;
import com.solrinia.hsdoctor.weiget.message.JYMessageAttachParser;

public class InteractiveRewardMsgAttachment implements MsgAttachment {
    private String tips;
    private String image;
    /**
     * Field initializers run in both constructors, before load replaces them, so a current user
     * must be available even when parsing.
     */
    private String yunxinAccid = UserManager.getInstance().getUserInfo().getYunxinAccid();
    /**
     * Stored as a string through concatenation with "". It is exposed only through the JSON
     * output.
     */
    private String userId = UserManager.getInstance().getUserInfo().getId() + "";
    private String id;

    public InteractiveRewardMsgAttachment() {

    }

    public InteractiveRewardMsgAttachment(JSONObject data) {
        load(data);
    }

    private void load(JSONObject data) {
        yunxinAccid = data.getString("yunxinAccid");
        userId = data.getString("userId");
        image = data.getString("image");
        tips = data.getString("tips");
        id = data.getString("id");
    }

    public String getTips() {
        return tips;
    }

    public String getImage() {
        return image;
    }

    public String getYunxinAccid() {
        return yunxinAccid;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    @Override
    public String toJson(boolean b) {
        JSONObject data = new JSONObject();
        data.put("image", image);
        data.put("tips", tips);
        data.put("yunxinAccid", yunxinAccid);
        data.put("userId", userId);
        data.put("id", id);
        return JYMessageAttachParser.packData(1006, data);
    }
}
