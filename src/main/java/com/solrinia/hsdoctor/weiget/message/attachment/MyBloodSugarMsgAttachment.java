/*
 * Carries a shared blood-sugar summary: the two counts, the sender's identity, a share id and a
 * read flag. New instances take the sender from UserManager. The JSON constructor loads a received
 * payload. toJson writes all six keys under type code 1002, so a flag changed through setRead is
 * carried in the serialized form.
 */
package com.solrinia.hsdoctor.weiget.message.attachment;

import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.solrinia.hsdoctor.manager.UserManager;
import com.solrinia.hsdoctor.weiget.message.JYMessageAttachParser;

/**
 * 血糖分享消息
 */
public class MyBloodSugarMsgAttachment implements MsgAttachment {
    private int count = 0;
    private int unqualifiedCount = 0;
    /**
     * Field initializers run in both constructors, so the current user is read from UserManager
     * even when load then replaces these values.
     */
    private String yunxinAccid = UserManager.getInstance().getUserInfo().getYunxinAccid();
    private String userId = UserManager.getInstance().getUserInfo().getId() + "";
    /**
     * Defaults to false and stays false when a loaded payload has no isRead key.
     */
    private boolean isRead = false;
    private String shareId;

    public MyBloodSugarMsgAttachment() {

    }

    public MyBloodSugarMsgAttachment(JSONObject data) {
        load(data);
    }

    private void load(JSONObject data) {
        // getInteger is unboxed into the int fields, so both count keys must be present in the
        // payload.
        count = data.getInteger("count");
        unqualifiedCount = data.getInteger("unqualifiedCount");
        yunxinAccid = data.getString("yunxinAccid");
        userId = data.getString("userId");
        shareId = data.getString("shareId");
        // getBoolean returns null for a missing key, and null cannot be unboxed into the boolean
        // field; the containsKey check keeps the false default instead.
        if (data.containsKey("isRead")) {
            isRead = data.getBoolean("isRead");
        }
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getUnqualifiedCount() {
        return unqualifiedCount;
    }

    public void setUnqualifiedCount(int unqualifiedCount) {
        this.unqualifiedCount = unqualifiedCount;
    }

    public String getYunxinAccid() {
        return yunxinAccid;
    }

    public void setYunxinAccid(String yunxinAccid) {
        this.yunxinAccid = yunxinAccid;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getShareId() {
        return shareId;
    }

    public void setShareId(String shareId) {
        this.shareId = shareId;
    }

    public boolean isRead() {
        return isRead;
    }

    public void setRead(boolean read) {
        isRead = read;
    }

    @Override
    public String toJson(boolean b) {
        JSONObject data = new JSONObject();
        data.put("count", count);
        data.put("unqualifiedCount", unqualifiedCount);
        data.put("yunxinAccid", yunxinAccid);
        data.put("userId", userId);
        data.put("shareId", shareId);
        data.put("isRead", isRead);
        return JYMessageAttachParser.packData(1002, data);
    }
}
