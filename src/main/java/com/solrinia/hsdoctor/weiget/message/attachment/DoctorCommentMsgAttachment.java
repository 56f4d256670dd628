/*
 * Carries a blood-sugar comment card: a record count, an unqualified count, the sender's IM
 * account and user id, and a comment id. A new instance is stamped with the current user from
 * UserManager and a fresh comment id. The JSON constructor overwrites all five fields from a
 * received payload. toJson writes the same five keys under type code 1001.
 */
package com.solrinia.hsdoctor.weiget.message.attachment;

import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.solrinia.hsdoctor.manager.UserManager;
import com.solrinia.hsdoctor.weiget.message.JYMessageAttachParser;

import java.util.UUID;

public class DoctorCommentMsgAttachment implements MsgAttachment {
    private int count = 0;
    private int unqualifiedCount = 0;
    /**
     * Field initializers run before either constructor body, so UserManager's current user is read
     * even when load will replace the value; a current user must be available whenever an instance
     * is built.
     */
    private String yunxinAccid = UserManager.getInstance().getUserInfo().getYunxinAccid();
    /**
     * Concatenation with "" stores the id as a string; an id of 42 becomes "42".
     */
    private String userId = UserManager.getInstance().getUserInfo().getId() + "";
    /**
     * A random UUID with its four hyphens removed, leaving 32 hex characters, so each no-arg
     * instance gets its own id.
     */
    private String commentId = UUID.randomUUID().toString().replace("-", "");

    public DoctorCommentMsgAttachment() {

    }

    public DoctorCommentMsgAttachment(JSONObject data) {
        load(data);
    }

    private void load(JSONObject data) {
        // getInteger is unboxed into an int, so the payload must contain both count keys.
        count = data.getInteger("count");
        unqualifiedCount = data.getInteger("unqualifiedCount");
        yunxinAccid = data.getString("yunxinAccid");
        userId = data.getString("userId");
        commentId = data.getString("commentId");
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

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    @Override
    public String toJson(boolean b) {
        JSONObject data = new JSONObject();
        data.put("count", count);
        data.put("unqualifiedCount", unqualifiedCount);
        data.put("yunxinAccid", yunxinAccid);
        data.put("userId", userId);
        data.put("commentId", commentId);
        return JYMessageAttachParser.packData(1001, data);
    }
}
