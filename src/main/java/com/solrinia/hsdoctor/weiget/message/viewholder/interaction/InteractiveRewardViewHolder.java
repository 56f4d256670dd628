/*
 * Renders the group interaction reward message as a card with tips text in a gold-to-orange
 * gradient, a reward image, and a thank-you line naming the member from the attachment.
 * bindContentView resolves that name from the session's group member list first and then from NIM
 * user info. It also replaces the content container's long-click listener, and the holder
 * overrides onItemLongClick to return true.
 */
package com.solrinia.hsdoctor.weiget.message.viewholder.interaction;

import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;
import com.solrinia.hsdoctor.R;
import com.solrinia.hsdoctor.common.bean.group.GroupMember;
import com.solrinia.hsdoctor.common.provider.GroupProvider;
import com.solrinia.hsdoctor.weiget.message.attachment.interaction.InteractiveRewardMsgAttachment;

/**
 * 群聊里的互动奖励自定义消息
 */
public class InteractiveRewardViewHolder extends MsgViewHolderBase {

    private ImageView mIvImage;
    private TextView mTvName;
    private TextView mTvTips;
    private InteractiveRewardMsgAttachment attachment;

    public InteractiveRewardViewHolder(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    public int getContentResId() {
        return R.layout.view_message_interactive;
    }

    @Override
    public void inflateContentView() {
        mTvName = (TextView) findViewById(R.id.tv_name);
        mIvImage = (ImageView) findViewById(R.id.iv_image);
        mTvTips = (TextView) findViewById(R.id.tv_tips);
    }

    @Override
    public void bindContentView() {
        attachment = (InteractiveRewardMsgAttachment) message.getAttachment();
        mTvTips.setText(attachment.getTips());
        Glide.with(context).load(attachment.getImage()).into(mIvImage);
        GroupMember groupMember = GroupProvider.getInstance().findMemberByYunxinAccidInGroup(message.getSessionId(), attachment.getYunxinAccid());
        // The name comes from the group member first, then from NIM user info. If neither is
        // found, the name is left empty.
        mTvName.setText("");
        if(groupMember != null){
            // A member named X is shown as "感谢X".
            mTvName.setText("感谢"+groupMember.getName());
        }else {
            UserInfo userInfo = NimUIKit.getUserInfoProvider().getUserInfo(attachment.getYunxinAccid());
            if(userInfo != null){
                mTvName.setText("感谢"+userInfo.getName());
            }
        }
        // The gradient length is an estimate of text size times character count. For example, 14px
        // text with 10 characters spans 0 to 140px, and CLAMP repeats the end colour past that.
        // The tips text must already be set above, because its length is read here.
        LinearGradient mShader = new LinearGradient(0, 0, mTvTips.getPaint().getTextSize() * mTvTips.getText().length(), 0,//两个坐标点
                Color.parseColor("#FFF7C54A"), Color.parseColor("#FFFF8C51"),
                Shader.TileMode.CLAMP);
        mTvTips.getPaint().setShader(mShader);
        // invalidate redraws the TextView so the shader just set on its paint takes effect.
        mTvTips.invalidate();

        // setOnLongClickListener replaces any listener already on the container, and returning
        // false means this listener does not consume the long press.
        contentContainer.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return false;
            }
        });
    }

    @Override
    protected boolean isMiddleItem() {
        return true;
    }

    @Override
    protected boolean onItemLongClick() {
        return true;
    }

}
