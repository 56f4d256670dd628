// Stand-in for NetEase's IM UIKit: the UIKit's state behind NimUIKit.
package com.netease.nim.uikit.impl;

import android.content.Context;

import com.netease.nim.uikit.api.UIKitOptions;
import com.netease.nim.uikit.api.model.robot.RobotInfoProvider;
import com.netease.nim.uikit.api.model.team.TeamProvider;
import com.netease.nim.uikit.api.model.user.IUserInfoProvider;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;

import java.util.HashMap;
import java.util.Map;

public final class NimUIKitImpl {
    private static Context context;
    private static String account;
    private static IUserInfoProvider<? extends UserInfo> userInfoProvider;
    private static final UIKitOptions options = new UIKitOptions();
    private static final TeamProvider teamProvider = new TeamProvider();
    private static final RobotInfoProvider robotInfoProvider = new RobotInfoProvider();
    private static final Map<Class<? extends MsgAttachment>, Class<? extends MsgViewHolderBase>> viewHolders = new HashMap<>();

    private NimUIKitImpl() {
    }

    public static void init(Context appContext, IUserInfoProvider<? extends UserInfo> provider) {
        context = appContext.getApplicationContext();
        userInfoProvider = provider;
        ScreenUtil.init(context);
    }

    public static void registerMsgItemViewHolder(Class<? extends MsgAttachment> attach,
                                                 Class<? extends MsgViewHolderBase> viewHolder) {
        viewHolders.put(attach, viewHolder);
    }

    /** The view holder registered for the attachment's class, or null. */
    public static Class<? extends MsgViewHolderBase> getViewHolder(MsgAttachment attachment) {
        // Only the attachment's exact class is looked up, so a subclass of a registered attachment
        // gets null, unlike the UIKit's factory, which walks up to the nearest registered
        // superclass.
        return attachment == null ? null : viewHolders.get(attachment.getClass());
    }

    public static UIKitOptions getOptions() {
        return options;
    }

    public static RobotInfoProvider getRobotInfoProvider() {
        return robotInfoProvider;
    }

    public static TeamProvider getTeamProvider() {
        return teamProvider;
    }

    public static IUserInfoProvider<? extends UserInfo> getUserInfoProvider() {
        return userInfoProvider;
    }

    public static Context getContext() {
        return context;
    }

    public static String getAccount() {
        return account;
    }

    public static void setAccount(String newAccount) {
        account = newAccount;
    }
}
