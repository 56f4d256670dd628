/*
 * Serializable message model whose fields are filled through setters or the two factory methods.
 * Getters turn the stored ints into ZIMEnum constants by ordinal, and setContent keeps the raw
 * bytes and a String decoded from them side by side.
 */
package com.bravadex.zimsdk.model;

import com.bravadex.zimsdk.constant.ZIMEnum;

import java.io.Serializable;

/**
 * message;
 */

public class ZIMMessage implements Serializable {

    protected String from; // account
    protected String cid; // c_ conversationId
    protected String to;
    protected String messageId; //  p2p: cid_messageId      team: tid_messageId
    /**
     * Read back by getMessageStatus as an index into MessageStatus.values(), so the stored int
     * must be a valid ordinal of that enum.
     */
    protected int messageStatus; // 1: sending, 2: send succ, 3: send fail, 4: receive succ
    protected String content; //  文本、自定义提醒的内容、语音图片的本地路径，icon的url地址，字典类型存储地址
    protected byte[] contentByteArray; //  文本、自定义提醒的内容、语音图片的本地路径，icon的url地址，字典类型存储地址
    protected int messageType; // 1: text, 2: voice,3: image,4: video，5: information，6: cmd，99: custom
    protected int chatType; //0: p2p, 1: team,  8: 世界频道
    protected long sendTime;
    protected boolean isRead; // 消息是否已读 field可代表语音是否已经读 只要语音类型 否则该字段无意义
    protected boolean isPlayed; // 语音消息是否已播放
    protected String url;    // 语音url
    protected int fileSize;
    protected int direct;
    protected int recordTime;    // 延时消息倒计时(阅后即焚) 语音秒数(语音消息)
    protected String ext;

    /**
     * Builds an outgoing text message with only target and content set. messageType is stored as
     * TXT's ordinal so getMessageType returns TXT, while chatType, messageStatus and direct stay 0
     * and their getters return each enum's first constant.
     */
    public static ZIMMessage createTxtSendMessage(String content, String targetId) {
        ZIMMessage message = new ZIMMessage();
        message.to = targetId;
        message.content = content;
        message.messageType = ZIMEnum.MessageType.TXT.ordinal();
        return message;
    }
    /**
     * Same as createTxtSendMessage but typed VOICE. Content holds whatever string the caller
     * passes, and contentByteArray stays null because setContent is not used.
     */
    public static ZIMMessage createVoiceSendMessage(String content, String targetId) {
        ZIMMessage message = new ZIMMessage();
        message.to = targetId;
        message.content = content;
        message.messageType = ZIMEnum.MessageType.VOICE.ordinal();
        return message;
    }


    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }


    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public ZIMEnum.MessageStatus getMessageStatus() {
        return ZIMEnum.MessageStatus.values()[messageStatus];
    }

    public void setMessageStatus(int messageStatus) {
        this.messageStatus = messageStatus;
    }

    public ZIMEnum.ChatType getChatType() {
        return ZIMEnum.ChatType.values()[chatType];
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    public ZIMEnum.MessageType getMessageType() {
        return ZIMEnum.MessageType.values()[messageType];
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public String getContent() {
        return content;
    }

    /**
     * Overwrites content with the bytes decoded in the platform default charset; a null array
     * throws NullPointerException. Content set by the factories has no matching byte array.
     */
    public void setContent(byte[] contentByteArray) {
        this.contentByteArray = contentByteArray;
        this.content = new String(contentByteArray);
    }

    public byte[] getContentByteArray() {
        return contentByteArray;
    }


    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }


    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public int getRecordTime() {
        return recordTime;
    }

    public void setRecordTime(int recordTime) {
        this.recordTime = recordTime;
    }

    public int getFileSize() {
        return fileSize;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    /**
     * The primitive is boxed as a Boolean, so the result is never null.
     */
    public Boolean getIsRead() {
        return isRead;
    }

    public void setIsRead(boolean isRead) {
        this.isRead = isRead;
    }

    public Boolean getIsPlayed() {
        return isPlayed;
    }

    public void setIsPlayed(boolean isPlayed) {
        this.isPlayed = isPlayed;
    }

    public long getSendTime() {
        return sendTime;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setDirect(int direct) {
        this.direct = direct;
    }

    /**
     * direct is also stored as an ordinal, so a message never given setDirect reports
     * MessageDirect's first constant.
     */
    public ZIMEnum.MessageDirect getDirect() {
        return ZIMEnum.MessageDirect.values()[direct];
    }

}
