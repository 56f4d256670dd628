/*
 * Models a chat custom message whose JSON carries a "kind" string and a "content" payload,
 * converting in both directions. The string constructor reads the kind, maps it to a CustomMsgType
 * constant, picks the matching nested payload class and deserializes the content into it through
 * JsonUtils. newInstance wraps that constructor and returns null for unrecognized kinds.
 * convertToJson goes the other way, writing the kind and a Gson tree of the held object. The
 * nested static classes are the payload shapes, filled by Gson or by their constructors when a
 * message is built for sending.
 */
package com.solrinia.hsdoctor.entity;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.solrinia.core.util.JsonUtils;

import java.util.List;

public class CustomMessage {
    public enum CustomMsgType {
        // 血糖详情
        BLOOD_SUGAR("blood_sugar"),
        // 文章链接
        ARTICLE("article"),
        // 禁言
        GAG("gag"),
        // 提示
        TIPS("tips"),
        AT("at"),
        // 撤回
        UNDO("recall"),
        // 计划任务报告
        TASK_REPORT("task_report"),
        // 血糖评论
        SUGAR_COMMENTS("sugar_comments"),
        // dccp
        DCCP("dccp"),
        // 计划任务血糖报告
        TASK_REPORT_NORMAL("sugar_task_report");

        private String kind;

        private CustomMsgType(String kind) {
            this.kind = kind;
        }

        public String getKind() {
            return kind;
        }

        /**
         * Scans the constants linearly and compares the wire string, not the constant name, so
         * "recall" returns UNDO while "undo" returns null; a null, empty or unknown kind matches
         * no constant and yields null.
         */
        public static CustomMsgType getCustomMsgType(String kind) {
            CustomMsgType[] iter = values();

            for (CustomMsgType status : iter) {
                if (TextUtils.equals(kind, status.getKind()))
                    return status;
            }

            return null;
        }
    }

    private static final String KIND = "kind";
    private static final String CONTENT = "content";
    /**
     * Matched against GagData's type field, not against the message kind, although both use the
     * same text.
     */
    private static final String TYPE_GAG = "gag";

    private CustomMsgType mCustomMsgType;
    private Object mObject;

    /**
     * A kind that maps to no constant leaves mCustomMsgType null and parses the content as a
     * String, so the instance is still built; callers that need a typed message go through
     * newInstance.
     */
    @SuppressWarnings("unchecked")
    public CustomMessage(String data) {
        mCustomMsgType = parseMsgType(data);
        // Content is taken out of the envelope as a string first, then parsed again below with the
        // class chosen for the kind.
        String contentData = JsonUtils.getString(data, CONTENT);
        Class clazz;
        if (mCustomMsgType != null) {
            switch (mCustomMsgType) {
                case BLOOD_SUGAR:
                    clazz = BloodSugarData.class;
                    break;
                case ARTICLE:
                    clazz = ArticleData.class;
                    break;
                case GAG:
                    clazz = GagData.class;
                    break;
                case TIPS:
                    clazz = TipsData.class;
                    break;
                case AT:
                    clazz = AtData.class;
                    break;
                case UNDO:
                    clazz = UndoData.class;
                    break;
                case TASK_REPORT:
                    clazz = TaskReportData.class;
                    break;
                case TASK_REPORT_NORMAL:
                    clazz = TaskReportNormalData.class;
                    break;
                case SUGAR_COMMENTS:
                    clazz = BloodSugarComment.class;
                    break;
                case DCCP:
                    clazz = DccpData.class;
                    break;
                // Every current constant has its own case above, so this branch is reached only by
                // a constant added without a case; its content then stays a String.
                default:
                    clazz = String.class;
                    break;
            }
        } else {
            clazz = String.class;
        }

        if (clazz!=null){
            mObject = JsonUtils.fromJson(contentData, clazz);
        }
    }

    /**
     * Builds an outgoing message directly; convertToJson serializes whatever object is held, so a
     * receiver's string constructor reads it back only as the class mapped to msgType.
     */
    public CustomMessage(CustomMsgType msgType, Object object) {
        this.mCustomMsgType = msgType;
        this.mObject = object;
    }

    /**
     * Returns null when "kind" is missing or unrecognized, e.g. {"kind":"foo"}, so non-null
     * results always carry a type; the content itself may still have failed to parse.
     */
    public static CustomMessage newInstance(String data) {
        CustomMessage customMessage = new CustomMessage(data);
        if (customMessage.mCustomMsgType != null) {
            return customMessage;
        }
        return null;
    }

    /**
     * parse chat message.
     *
     * @param data message json.
     * @return object of {@link CustomMsgType}.
     */
    public static CustomMsgType parseMsgType(String data) {
        String kind = JsonUtils.getString(data, KIND);
        return CustomMsgType.getCustomMsgType(kind);
    }

    public CustomMsgType getCustomMsgType() {
        return mCustomMsgType;
    }

    public Object getObject() {
        return mObject;
    }

    public void setObject(Object object) {
        mObject = object;
    }

    /**
     * Same precondition as convertToJson: the message type must be non-null.
     */
    public String convertToJsonStr() {
        JsonObject result = convertToJson();
        return result.toString();
    }

    /**
     * Calls getKind on mCustomMsgType, so a message built from an unknown kind throws
     * NullPointerException here.
     */
    public JsonObject convertToJson() {
        JsonObject result = new JsonObject();
        result.addProperty(KIND, mCustomMsgType.getKind());
        // The payload is nested as a JSON tree under "content", using field names and
        // @SerializedName keys of the held object's class.
        result.add(CONTENT, JsonUtils.getGson().toJsonTree(mObject));
        return result;
    }

    /**
     * Has no constructor or setter, so its message is set only when Gson deserializes a tips
     * payload.
     */
    public static class TipsData {
        private String message;

        public String getMessage() {
            return message;
        }
    }

    public static class AtData {
        private String[] tos;
        private String message;

        public AtData(String[] tos, String message) {
            this.tos = tos;
            this.message = message;
        }

        public String getMessage() {
            return message;
        }

        public String[] getTos() {
            return tos;
        }
    }

    public static class UndoData {
        /**
         * The field name itself is the JSON key "message_id", so renaming the field changes the
         * wire format.
         */
        private String message_id;

        public UndoData(String messageId) {
            this.message_id = messageId;
        }

        public String getMessageId() {
            return message_id;
        }
    }

    public static class DccpData {
        private String alert;
        private String hospital;
        private String groupId;

        public DccpData(String alert, String hospital) {
            this.alert = alert;
            this.hospital = hospital;
        }

        public DccpData(String alert, String hospital, String groupId) {
            this(alert, hospital);
            this.groupId = groupId;
        }

        public String getAlert() {
            return alert;
        }

        public String getHospital() {
            return hospital;
        }

        public String getGroupId() {
            return groupId;
        }

        public void setGroupId(String groupId) {
            this.groupId = groupId;
        }

    }

    public static class TaskReportData {
        /**
         * Fields map to snake_case keys: user_id, user_name and report_at.
         */
        @SerializedName(value = "user_id")
        private String userId;

        @SerializedName(value = "user_name")
        private String userName;

        @SerializedName(value = "report_at")
        private long reportAt;

        public TaskReportData(String userId, String userName, long reportAt) {
            this.userId = userId;
            this.reportAt = reportAt;
            this.userName = userName;
        }

        public String getUserId() {
            return userId;
        }

        public long getReportAt() {
            return reportAt;
        }

        public String getUserName() {
            return userName;
        }
    }

    /**
     * 血糖评论消息
     */
    public static class BloodSugarComment extends BloodSugarData {
        /**
         * Inherits user_id and timestamp from BloodSugarData, so a comment payload carries those
         * keys alongside comment_id, comments, red, green and yellow.
         */
        @SerializedName(value = "comment_id")
        private String commentId;
        private String comments;
        private int red;
        private int green;
        private int yellow;

        public BloodSugarComment(String userId, long timestamp, String commentId,
                String comments, int red, int green, int yellow) {
            super(userId, timestamp);
            this.commentId = commentId;
            this.comments = comments;
            this.red = red;
            this.green = green;
            this.yellow = yellow;
        }

        public String getCommentId() {
            return commentId;
        }

        public String getComments() {
            return comments;
        }

        public int getRed() {
            return red;
        }

        public int getGreen() {
            return green;
        }

        public int getYellow() {
            return yellow;
        }
    }

    /**
     * 血糖详情消息
     */
    public static class BloodSugarData {
        /**
         * Protected so BloodSugarComment's constructor can fill the shared fields through super;
         * Gson also reads them for the subclass.
         */
        @SerializedName(value = "user_id")
        protected String userId;

        protected long timestamp;

        public BloodSugarData(String userId, long timestamp) {
            this.userId = userId;
            this.timestamp = timestamp;
        }

        public String getUserId() {
            return userId;
        }

        public long getTimestamp() {
            return timestamp;
        }

    }

    public static class TaskReportNormalData {
        /**
         * Maps user_id, user_avatar, user_name, started_at and ended_at onto camelCase fields; the
         * times are stored as longs.
         */
        @SerializedName(value = "user_id")
        private String userId;

        @SerializedName(value = "user_avatar")
        private String userAvatar;

        @SerializedName(value = "user_name")
        private String userName;

        @SerializedName(value = "started_at")
        private long startAt;

        @SerializedName(value = "ended_at")
        private long endAt;

        public TaskReportNormalData(String userId, String userAvatar, String userName, long startAt, long endAt) {
            this.userId = userId;
            this.userAvatar = userAvatar;
            this.userName = userName;
            this.startAt = startAt;
            this.endAt = endAt;
        }

        public String getUserId() {
            return userId;
        }

        public String getUserAvatar() {
            return userAvatar;
        }

        public String getUserName() {
            return userName;
        }

        public long getStartAt() {
            return startAt;
        }

        public long getEndAt() {
            return endAt;
        }
    }

    public static class ArticleData {

        private String title;
        private String link;
        /**
         * Only the image URL is renamed; title and link use their field names as JSON keys.
         */
        @SerializedName(value = "image")
        private String imageUrl;

        public ArticleData(String title, String link, String imageUrl) {
            this.title = title;
            this.link = link;
            this.imageUrl = imageUrl;
        }

        public String getTitle() {
            return title;
        }

        public String getLink() {
            return link;
        }

        public String getImageUrl() {
            return imageUrl;
        }
    }

    public static class GagData {

        /**
         * Compared with TYPE_GAG in isGag; any other value, including null, makes isGag return
         * false.
         */
        private String type;

        @SerializedName(value = "group_id")
        private List<String> mGroupIds;

        public boolean isGag() {
            return TextUtils.equals(this.type, TYPE_GAG);
        }

        public List<String> getGroupIds() {
            return mGroupIds;
        }
    }
}
