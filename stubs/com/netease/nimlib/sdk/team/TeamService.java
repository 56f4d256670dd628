// Stand-in for NetEase's IM SDK: team settings of the logged-in account.
package com.netease.nimlib.sdk.team;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.team.constant.TeamMessageNotifyTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;

public interface TeamService {
    /** The team, or null when there is none by that id. */
    Team queryTeamBlock(String teamId);

    /** Sets how this account is told of the team's new messages. */
    InvocationFuture<Void> muteTeam(String teamId, TeamMessageNotifyTypeEnum notifyType);
}
