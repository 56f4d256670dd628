/*
 * Renders an interactive sticker with tip text, an image and a thank-you line naming the sender.
 * bindContentView reads the attachment and loads the image. It resolves the sender's name from the
 * group members or the IM profile, paints the tip text with a horizontal orange gradient, and
 * installs a long-press listener on the content that shows a toast.
 */
package com.solrinia.hsdoctor.weiget.message.viewholder;

import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;
import com.solrinia.hsdoctor.R;
import com.solrinia.hsdoctor.common.bean.group.GroupMember;
import com.solrinia.hsdoctor.common.provider.GroupProvider;
import com.solrinia.hsdoctor.weiget.message.attachment.InteractiveMsgAttachment;

/**
 * 互动表情消息
 */
public class InteractiveViewHolder extends MsgViewHolderBase {
    private TextView mTvTips;
    private TextView mTvName;
    private ImageView mIvImage;
    private InteractiveMsgAttachment attachment;

    public InteractiveViewHolder(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    public void inflateContentView() {
        mTvName = findViewById(R.id.tv_name);
        mIvImage = findViewById(R.id.iv_image);
        mTvTips = findViewById(R.id.tv_tips);
    }

    @Override
    public void bindContentView() {
        // The cast succeeds only for messages carrying an InteractiveMsgAttachment.
        attachment = (InteractiveMsgAttachment) message.getAttachment();
        mTvTips.setText(attachment.getTips());
        Glide.with(context).load(attachment.getImage())
                .into(mIvImage);
        // Same lookup order as the comment card: group member first, then the IM user profile. If
        // neither is found, the name is left empty.
        mTvName.setText("");
        GroupMember groupMember = GroupProvider.getInstance().findMemberByYunxinAccidInGroup(message.getSessionId(), attachment.getYunxinAccid());
        if (groupMember != null) {
            mTvName.setText("感谢" + groupMember.getName());
        } else {
            UserInfo userInfo = NimUIKit.getUserInfoProvider().getUserInfo(attachment.getYunxinAccid());
            if (userInfo != null) {
                mTvName.setText("感谢" + userInfo.getName());
            }
        }
        // The gradient spans text size × character count pixels, as an estimate of the text width.
        // For example, 40px text with 5 characters gives a 200px gradient, and CLAMP keeps the end
        // colour beyond that.
        LinearGradient linearGradient = new LinearGradient(0, 0, mTvTips.getPaint().getTextSize() * mTvTips.getText().length(), 0,
                Color.parseColor("#FFF7C54A"), Color.parseColor("#FFFF8C51"), Shader.TileMode.CLAMP);
        mTvTips.getPaint().setShader(linearGradient);
        // Redraws the text so the new shader takes effect.
        mTvTips.invalidate();

        // The listener is set again on every bind, replacing any listener previously attached to
        // the container.
        contentContainer.setOnLongClickListener(view -> {
            Toast.makeText(context, "互动表情不可以长按", Toast.LENGTH_SHORT).show();
            // Returning false leaves the long press unconsumed by this listener after the toast.
            return false;
        });
    }

    @Override
    protected boolean isMiddleItem() {
        return true;
    }

    @Override
    public int getContentResId() {
        return R.layout.view_message_interactive;
    }

    @Override
    protected boolean onItemLongClick() {
        // Returns true for every long click on this item and does nothing else.
        return true;
    }

}
