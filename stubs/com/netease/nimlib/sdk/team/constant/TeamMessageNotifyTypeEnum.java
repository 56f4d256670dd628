// Stand-in for NetEase's IM SDK: how an account is told of a team's new messages.
package com.netease.nimlib.sdk.team.constant;

public enum TeamMessageNotifyTypeEnum {
    All, Mute
}
