/*
 * Converts the JSON of custom chat messages to and from attachment objects. parse reads an integer
 * type code and a data object, then hands the data to the attachment class that matches that code.
 * packData builds the same type-plus-data shape. The two methods share only the key constants, so
 * a payload that packData makes with a type listed in parse comes back as the matching attachment.
 */
package com.solrinia.hsdoctor.weiget.message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.solrinia.hsdoctor.weiget.message.attachment.ArticleMsgAttachment;
import com.solrinia.hsdoctor.weiget.message.attachment.DoctorCommentMsgAttachment;
import com.solrinia.hsdoctor.weiget.message.attachment.InteractiveMsgAttachment;
import com.solrinia.hsdoctor.weiget.message.attachment.MyBloodSugarMsgAttachment;
import com.solrinia.hsdoctor.weiget.message.attachment.NotificationArticleMsgAttachment;
import com.solrinia.hsdoctor.weiget.message.attachment.interaction.InteractionStatusMsgAttachment;
import com.solrinia.hsdoctor.weiget.message.attachment.interaction.InteractiveRewardMsgAttachment;

public class JYMessageAttachParser implements MsgAttachmentParser {
    private static final String KEY_TYPE = "type";
    private static final String KEY_DATA = "data";


    /**
     * Type codes compared in parse's switch; each selects one attachment class.
     */
    private static final int TYPE_ARTICLE = 1003;//文章

    private static final int TYPE_DOCTOR_COMMENT = 1001;//医生点评

    private static final int TYPE_MY_BLOOD_SUGAR = 1002;//我的血糖

    private static final int TYPE_INTERACTIVE = 1005;//互动消息

    private static final int TYPE_INTERACTIVE_REWARD = 1006;//互动奖励

    private static final int TYPE_NOTIFACTION = -1003;//文章通知


    @Override
    public MsgAttachment parse(String json) {
        MsgAttachment attachment = null;
        try {
            JSONObject object = JSON.parseObject(json);
            // getInteger returns null when the key is absent, so unboxing throws here and the
            // catch below makes parse return null.
            int type = object.getInteger(KEY_TYPE);
            // data is null if the key is missing and is passed to the constructor unchanged.
            JSONObject data = object.getJSONObject(KEY_DATA);
            switch (type) {
                case TYPE_ARTICLE://文章
                    attachment = new ArticleMsgAttachment(data);
                    break;
                case TYPE_DOCTOR_COMMENT://医生点评
                    attachment = new DoctorCommentMsgAttachment(data);
                    break;
                case TYPE_MY_BLOOD_SUGAR://我的血糖
                    attachment = new MyBloodSugarMsgAttachment(data);
                    break;
                case TYPE_INTERACTIVE://互动消息
                    attachment = new InteractiveMsgAttachment(data);
                    break;
                // 20001 has no named constant; it maps to the interaction-status attachment.
                case 20001://是否结束互动
                    attachment = new InteractionStatusMsgAttachment(data);
                    break;
                case TYPE_INTERACTIVE_REWARD://互动奖励
                    attachment = new InteractiveRewardMsgAttachment(data);
                    break;
                case TYPE_NOTIFACTION://文章通知
                    attachment = new NotificationArticleMsgAttachment(data);
                    break;

                // Unknown codes leave attachment null, so the caller gets null, the same result as
                // a parse failure.
                default:
                    break;
            }
        } catch (Exception e) {
            // Malformed JSON, a missing type or a throwing constructor is only logged; the method
            // never rethrows.
            e.printStackTrace();
        }
        return attachment;
    }

    public static String packData(int type, JSONObject data) {
        JSONObject object = new JSONObject();
        object.put(KEY_TYPE, type);
        // Null data keeps the key out entirely, e.g. packData(1005, null) gives {"type":1005}, and
        // parse then passes null data to the constructor.
        if (data != null) {
            object.put(KEY_DATA, data);
        }
        return object.toJSONString();
    }
}
