// Stand-in for NetEase's IM UIKit: a tip or a team notification, as a centred line of grey text.
package com.netease.nim.uikit.business.session.viewholder;

import android.graphics.Color;
import android.text.TextUtils;
import android.widget.TextView;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.NotificationType;
import com.netease.nimlib.sdk.team.model.LeaveTeamAttachment;
import com.netease.nimlib.sdk.team.model.MemberChangeAttachment;
import com.netease.nimlib.sdk.team.model.MuteMemberAttachment;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MsgViewHolderTip extends MsgViewHolderBase {
    private TextView tipText;

    public MsgViewHolderTip(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return 0;
    }

    @Override
    protected boolean isMiddleItem() {
        return true;
    }

    @Override
    protected void inflateContentView() {
        tipText = new TextView(context);
        tipText.setTextColor(Color.GRAY);
        tipText.setTextSize(12);
        contentContainer.addView(tipText);
    }

    @Override
    protected void bindContentView() {
        MsgAttachment attachment = message.getAttachment();
        // This stub words only these three notification kinds and shows the content for the rest.
        // The UIKit words each team notification type.
        if (attachment instanceof MuteMemberAttachment) {
            MuteMemberAttachment mute = (MuteMemberAttachment) attachment;
            tipText.setText(names(mute.getTargets()) + (mute.isMute() ? " 被禁言" : " 被解除禁言"));
        } else if (attachment instanceof MemberChangeAttachment) {
            MemberChangeAttachment change = (MemberChangeAttachment) attachment;
            boolean joined = change.getType() == NotificationType.InviteMember;
            tipText.setText(names(change.getTargets()) + (joined ? " 加入了群聊" : " 被移出了群聊"));
        } else if (attachment instanceof LeaveTeamAttachment) {
            tipText.setText(names(Collections.singletonList(message.getFromAccount())) + " 退出了群聊");
        } else {
            tipText.setText(message.getContent());
        }
    }

    private static String names(List<String> accounts) {
        List<String> names = new ArrayList<>();
        for (String account : accounts) {
            UserInfo user = NimUIKit.getUserInfoProvider().getUserInfo(account);
            names.add(user != null ? user.getName() : account);
        }
        return TextUtils.join("、", names);
    }
}
