// Stand-in for NetEase's IM SDK: a session in the recent contact list, with its last message and unread count.
package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.io.Serializable;

public interface RecentContact extends Serializable {
    String getContactId();

    SessionTypeEnum getSessionType();

    int getUnreadCount();

    long getTime();

    MsgTypeEnum getMsgType();

    String getContent();

    MsgAttachment getAttachment();
}
