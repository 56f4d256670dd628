// Stand-in for NetEase's IM UIKit: its entry point, over the IM SDK stand-in (NimStore).
package com.netease.nim.uikit.api;

import android.content.Context;

import com.netease.nim.uikit.api.model.team.TeamProvider;
import com.netease.nim.uikit.api.model.user.IUserInfoProvider;
import com.netease.nim.uikit.business.session.module.MsgForwardFilter;
import com.netease.nim.uikit.business.session.module.MsgRevokeFilter;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.netease.nim.uikit.impl.cache.NimUserInfoCache;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;

public final class NimUIKit {
    private NimUIKit() {
    }

    /** Called once where the app starts the IM SDK; names and avatars come from the app's provider. */
    public static void init(Context context, IUserInfoProvider<? extends UserInfo> userInfoProvider) {
        NimUIKitImpl.init(context, userInfoProvider);
    }

    /** Messages whose custom attachment is of this class are drawn by this view holder. */
    public static void registerMsgItemViewHolder(Class<? extends MsgAttachment> attach,
                                                 Class<? extends MsgViewHolderBase> viewHolder) {
        NimUIKitImpl.registerMsgItemViewHolder(attach, viewHolder);
    }

    /** Logs in to the IM server; on success this account is the UIKit's own. */
    public static void login(LoginInfo info, RequestCallback<LoginInfo> callback) {
        NIMClient.getService(AuthService.class).login(info).setCallback(new RequestCallback<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo param) {
                setAccount(param.getAccount());
                callback.onSuccess(param);
            }

            @Override
            public void onFailed(int code) {
                callback.onFailed(code);
            }

            @Override
            public void onException(Throwable exception) {
                callback.onException(exception);
            }
        });
    }

    /** Forgets the account and the cached profiles; the SDK's own logout is AuthService's. */
    public static void logout() {
        NimUIKitImpl.setAccount(null);
        NimUserInfoCache.getInstance().clear();
    }

    public static void setAccount(String account) {
        NimUIKitImpl.setAccount(account);
    }

    public static String getAccount() {
        return NimUIKitImpl.getAccount();
    }

    /** This stand-in plays no audio, so the setting is only kept. */
    public static void setEarPhoneModeEnable(boolean enable) {
        NimUIKitImpl.getOptions().earPhoneMode = enable;
    }

    /** There is no revoke or forward here, so the filters have nothing to decide. */
    public static void setMsgRevokeFilter(MsgRevokeFilter filter) {
    }

    public static void setMsgForwardFilter(MsgForwardFilter filter) {
    }

    public static IUserInfoProvider<? extends UserInfo> getUserInfoProvider() {
        return NimUIKitImpl.getUserInfoProvider();
    }

    public static TeamProvider getTeamProvider() {
        return NimUIKitImpl.getTeamProvider();
    }

    public static Context getContext() {
        return NimUIKitImpl.getContext();
    }
}
