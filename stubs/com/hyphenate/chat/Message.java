// Stand-in for the Easemob customer-service SDK (com.hyphenate.chat): a chat message, its body, its sending status and its attributes.
package com.hyphenate.chat;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class Message {

    public enum Type { TXT, IMAGE, VIDEO }

    public enum Direct { SEND, RECEIVE }

    public enum Status { CREATE, INPROGRESS, SUCCESS, FAIL }

    private final String msgId = UUID.randomUUID().toString();
    private final String from;
    private final String to;
    private final Direct direct;
    private final Type type;
    private final EMMessageBody body;
    private final Map<String, String> attributes = new HashMap<>();
    private volatile Status status;

    Message(String from, String to, Direct direct, Type type, EMMessageBody body) {
        this.from = from;
        this.to = to;
        this.direct = direct;
        this.type = type;
        this.body = body;
        this.status = direct == Direct.SEND ? Status.CREATE : Status.SUCCESS;
    }

    private static Message send(String to, Type type, EMMessageBody body) {
        return new Message(ChatClient.getInstance().currentUserName(), to, Direct.SEND, type, body);
    }

    public static Message createTxtSendMessage(String content, String to) {
        return send(to, Type.TXT, new EMTextMessageBody(content));
    }

    /** The picture is uploaded as the file is, whether or not the original is asked for. */
    public static Message createImageSendMessage(String filePath, boolean sendOriginalImage, String to) {
        return send(to, Type.IMAGE, new EMImageMessageBody(filePath));
    }

    public static Message createVideoSendMessage(String videoPath, String thumbPath, int videoLength, String to) {
        return send(to, Type.VIDEO, new EMVideoMessageBody(videoPath, thumbPath, videoLength));
    }

    public String messageId() {
        return msgId;
    }

    public String from() {
        return from;
    }

    public String to() {
        return to;
    }

    public Direct direct() {
        return direct;
    }

    public Type getType() {
        return type;
    }

    public EMMessageBody getBody() {
        return body;
    }

    public Status status() {
        return status;
    }

    public String getStringAttribute(String key, String defaultValue) {
        String value = attributes.get(key);
        return value != null ? value : defaultValue;
    }

    void setStatus(Status status) {
        this.status = status;
    }

    void setAttribute(String key, String value) {
        attributes.put(key, value);
    }
}
