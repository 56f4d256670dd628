// Stand-in for NetEase's IM SDK: a team (group chat).
package com.netease.nimlib.sdk.team.model;

import com.netease.nimlib.sdk.team.constant.TeamMessageNotifyTypeEnum;

public interface Team {
    String getId();

    String getName();

    /** The logged-in account's setting for this team. */
    TeamMessageNotifyTypeEnum getMessageNotifyType();
}
