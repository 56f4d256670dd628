/*
 * Holds one conversation's summary (last sender, content, type, unread count, pin flag, last
 * message time) and pages through its history. Each getAllMessages call asks ZIMMessageService for
 * the page after the lastMessageId cursor, appends it to the cached messages list and moves the
 * cursor forward, so repeated calls grow one list.
 */
package com.bravadex.zimsdk.model;

import com.bravadex.zimsdk.constant.ZIMEnum;
import com.bravadex.zimsdk.service.ZIMMessageService;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Conversation;
 */

public class ZIMConversation implements Serializable{

    protected String cid; // c_ conversationId
    protected String from; // 最后一次发送消息的用户id。
    protected String content;
    protected byte[] contentByteArray;
    protected String ext; // ext
    protected int messageType; // 1 text, 2 voice,3 image,4 video，5 information，6 cmd，99 custom
    protected int chatType; //0: p2p 1: team 8世界频道
    protected boolean isTop; // 是否为置顶聊天
    protected long lastMessageTime;
    protected int unReadCount;
    protected String originId;
    /**
     * Paging cursor for getAllMessages. It starts empty, so the first load passes "" to the
     * service, and it moves to the last loaded message's id after each non-empty page.
     */
    protected String lastMessageId = "";

    protected ArrayList<ZIMMessage> messages = new ArrayList<>();

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getOriginId() {
        return originId;
    }

    public void setOriginId(String originId) {
        this.originId = originId;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    /**
     * The stored int is used as an index into values(), so it must be a valid ordinal or this
     * throws ArrayIndexOutOfBoundsException; getMessageType works the same way.
     */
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
     * Keeps the raw bytes and a String decoded with the platform default charset; a null array
     * makes the String constructor throw NullPointerException.
     */
    public void setContent(byte[] contentByteArray) {
        this.contentByteArray = contentByteArray;
        this.content = new String(contentByteArray);
    }

    public byte[] getContentByteArray() {
        return contentByteArray;
    }

    public int getUnReadCount() {
        return unReadCount;
    }

    public void setUnReadCount(int unReadCount) {
        this.unReadCount = unReadCount;
    }

    public long getLastMessageTime() {
        return lastMessageTime;
    }

    public void setLastMessageTime(long lastMessageTime) {
        this.lastMessageTime = lastMessageTime;
    }

    public Boolean getIsTop() {
        return isTop;
    }

    public void setIsTop(boolean isTop) {
        this.isTop = isTop;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    /**
     * 从上次加载到的位置继续加载消息，返回已加载的全部消息；num不在1~200之间时返回null
     */
    public ArrayList<ZIMMessage> getAllMessages(int num) {

        if (num > 0 && num <= 200) {
            // A null cursor is sent as "". Example: a first call with num 20 that gets 20 messages
            // back appends them and sets the cursor to the 20th message's id, so the next call
            // continues after it and returns the same list holding up to 40.
            ArrayList<ZIMMessage> aroundList = ZIMMessageService.getMessageList(cid, lastMessageId == null ? "" : lastMessageId, num);
            if (aroundList.size() > 0) {
                messages.addAll(aroundList);
                lastMessageId = aroundList.get(aroundList.size() - 1).getMessageId();
            }
            // Returns the internal list itself, so an empty page still returns everything loaded
            // so far.
            return messages;
        } else {
            return null;
        }
    }

}
