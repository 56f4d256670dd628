// Stand-in for NetEase's IM UIKit: one message row: the sender's avatar and name beside a bubble that holds
// the subclass's content (left for others, right for this account, centred for middle items).
package com.netease.nim.uikit.business.session.viewholder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.impl.cache.NimUserInfoCache;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;

/**
 * Builds each row in code instead of inflating the UIKit's row layout, so there is no message
 * time, read-receipt label or upload progress; the subclass sees only the bubble with id
 * message_item_body, which its content goes into.
 */
public abstract class MsgViewHolderBase {
    protected final BaseMultiItemFetchLoadAdapter adapter;
    protected Context context;
    protected View view;
    protected IMMessage message;
    /** The bubble (id message_item_body) that holds the content. */
    protected FrameLayout contentContainer;
    private LinearLayout column;
    private ImageView avatarLeft;
    private ImageView avatarRight;
    private TextView nameText;
    private TextView statusText;

    public MsgViewHolderBase(BaseMultiItemFetchLoadAdapter adapter) {
        this.adapter = adapter;
    }

    /** The content's layout, inflated into the bubble; 0 when the subclass builds its content itself. */
    protected abstract int getContentResId();

    protected abstract void inflateContentView();

    protected abstract void bindContentView();

    protected void onItemClick() {
    }

    /** True when the long press is handled. */
    protected boolean onItemLongClick() {
        return false;
    }

    /** A middle item is centred, with no avatar, name or bubble. */
    protected boolean isMiddleItem() {
        return false;
    }

    /** The bubble's background for others' messages; 0 for the plain one. */
    protected int leftBackground() {
        return 0;
    }

    protected int rightBackground() {
        return 0;
    }

    @SuppressWarnings("unchecked")
    protected final <T extends View> T findViewById(int id) {
        return (T) view.findViewById(id);
    }

    /** Builds the row; the adapter calls it once per holder. */
    public View create(ViewGroup parent) {
        context = parent.getContext();
        int dp = (int) context.getResources().getDisplayMetrics().density;
        LinearLayout row = new LinearLayout(context);
        row.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        row.setPadding(10 * dp, 6 * dp, 10 * dp, 6 * dp);
        avatarLeft = avatar(row, 40 * dp);
        column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setPadding(6 * dp, 0, 6 * dp, 0);
        nameText = new TextView(context);
        nameText.setTextColor(Color.GRAY);
        nameText.setTextSize(12);
        column.addView(nameText);
        contentContainer = new FrameLayout(context);
        contentContainer.setId(R.id.message_item_body);
        contentContainer.setPadding(8 * dp, 6 * dp, 8 * dp, 6 * dp);
        column.addView(contentContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // A failed send shows only this text in this stub; the UIKit's row shows an alert icon
        // that offers to send the message again.
        statusText = new TextView(context);
        statusText.setTextColor(Color.RED);
        statusText.setTextSize(12);
        statusText.setText("发送失败");
        column.addView(statusText);
        row.addView(column, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        avatarRight = avatar(row, 40 * dp);
        view = row;
        if (getContentResId() != 0) {
            LayoutInflater.from(context).inflate(getContentResId(), contentContainer, true);
        }
        inflateContentView();
        contentContainer.setOnClickListener(v -> onItemClick());
        contentContainer.setOnLongClickListener(v -> onItemLongClick());
        return row;
    }

    private ImageView avatar(LinearLayout row, int size) {
        ImageView avatar = new ImageView(context);
        avatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
        row.addView(avatar, new LinearLayout.LayoutParams(size, size));
        return avatar;
    }

    /** Shows the message; the adapter calls it on each bind. */
    public void bind(IMMessage message) {
        this.message = message;
        boolean middle = isMiddleItem();
        boolean mine = message.getFromAccount() != null && message.getFromAccount().equals(NimUIKit.getAccount());
        int side = middle ? Gravity.CENTER_HORIZONTAL : mine ? Gravity.END : Gravity.START;
        column.setGravity(side);
        avatarLeft.setVisibility(middle || mine ? View.GONE : View.VISIBLE);
        avatarRight.setVisibility(middle || !mine ? View.GONE : View.VISIBLE);
        nameText.setVisibility(!middle && !mine && message.getSessionType() == SessionTypeEnum.Team ? View.VISIBLE : View.GONE);
        statusText.setVisibility(mine && message.getStatus() == MsgStatusEnum.fail ? View.VISIBLE : View.GONE);
        if (middle) {
            contentContainer.setBackground(null);
        } else {
            int background = mine ? rightBackground() : leftBackground();
            if (background != 0) {
                contentContainer.setBackgroundResource(background);
            } else {
                GradientDrawable bubble = new GradientDrawable();
                bubble.setCornerRadius(6 * context.getResources().getDisplayMetrics().density);
                bubble.setColor(mine ? 0xFFCFEFB8 : Color.WHITE);
                contentContainer.setBackground(bubble);
            }
            bindSender(mine ? avatarRight : avatarLeft);
        }
        bindContentView();
    }

    private void bindSender(ImageView avatar) {
        String account = message.getFromAccount();
        UserInfo user = account == null ? null : NimUIKit.getUserInfoProvider().getUserInfo(account);
        nameText.setText(user != null ? user.getName() : account);
        ColorDrawable placeholder = new ColorDrawable(0xFFB0BEC5);
        Glide.with(context).load(user == null ? null : user.getAvatar()).placeholder(placeholder).error(placeholder).into(avatar);
        if (user == null && account != null) {
            // not fetched yet: the row is drawn again once the IM server has answered
            NimUserInfoCache.getInstance().getUserInfoFromRemote(account, new RequestCallbackWrapper<NimUserInfo>() {
                @Override
                public void onResult(int code, NimUserInfo result, Throwable exception) {
                    if (result != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }
}
