/*
 * Carries an interactive sticker message: tip text, an image, the sender's IM account and user id,
 * and an id. A new instance takes the sender fields from the current user in UserManager. The JSON
 * constructor replaces all five fields from the payload. toJson writes the same keys under type
 * code 1005.
 */
package com.solrinia.hsdoctor.weiget.message.attachment;

import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.solrinia.hsdoctor.manager.UserManager;
import com.solrinia.hsdoctor.weiget.message.JYMessageAttachParser;

public class InteractiveMsgAttachment implements MsgAttachment {
    private String tips;
    private String image;
    /**
     * These initializers run in both constructors, before load overwrites them.
     */
    private String yunxinAccid = UserManager.getInstance().getUserInfo().getYunxinAccid();
    /**
     * userId has no getter or setter; its only use is the JSON written by toJson.
     */
    private String userId = UserManager.getInstance().getUserInfo().getId() + "";
    private String id;

    public InteractiveMsgAttachment() {

    }

    public InteractiveMsgAttachment(JSONObject data) {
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
        return JYMessageAttachParser.packData(1005, data);
    }
}
