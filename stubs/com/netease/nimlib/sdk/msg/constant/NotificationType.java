// Stand-in for NetEase's IM SDK: type of a team notification.
package com.netease.nimlib.sdk.msg.constant;

public enum NotificationType {
    InviteMember, KickMember, LeaveTeam, MuteTeamMember
}
