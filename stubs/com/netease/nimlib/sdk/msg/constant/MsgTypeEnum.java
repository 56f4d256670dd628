// Stand-in for NetEase's IM SDK: message type.
package com.netease.nimlib.sdk.msg.constant;

public enum MsgTypeEnum {
    text, image, tip, notification, custom
}
