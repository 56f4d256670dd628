// Stand-in for NetEase's IM SDK: turns a received custom attachment's JSON into an attachment.
package com.netease.nimlib.sdk.msg.attachment;

public interface MsgAttachmentParser {
    MsgAttachment parse(String attach);
}
