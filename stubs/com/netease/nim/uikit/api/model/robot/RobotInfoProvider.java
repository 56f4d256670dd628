// Stand-in for NetEase's IM UIKit: the IM server's robot accounts.
package com.netease.nim.uikit.api.model.robot;

import com.netease.nimlib.sdk.uinfo.model.UserInfo;

public class RobotInfoProvider {
    /** The IM SDK stand-in has no robot accounts, so no account is one. */
    public UserInfo getRobotByAccount(String account) {
        return null;
    }
}
