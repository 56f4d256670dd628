package com.solrinia.hsdoctor.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.solrinia.hsdoctor.R;
import com.solrinia.hsdoctor.common.bean.group.GroupInfo;
import com.solrinia.hsdoctor.common.bean.group.GroupRelatives;
import com.solrinia.hsdoctor.common.utils.DateUtils;
import com.solrinia.hsdoctor.weiget.message.attachment.ArticleMsgAttachment;
import com.solrinia.hsdoctor.weiget.message.attachment.DoctorCommentMsgAttachment;
import com.solrinia.hsdoctor.weiget.message.attachment.InteractiveMsgAttachment;
import com.solrinia.hsdoctor.weiget.message.attachment.MyBloodSugarMsgAttachment;
import com.solrinia.hsdoctor.weiget.message.attachment.NotificationArticleMsgAttachment;
import com.solrinia.hsdoctor.weiget.message.attachment.interaction.InteractionStatusMsgAttachment;
import com.solrinia.hsdoctor.weiget.message.attachment.interaction.InteractiveRewardMsgAttachment;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Group list with optional header rows: a search bar, or a join-group prompt when there are no
 * groups.
 */
public class MessageListAdapter extends BaseMultiItemQuickAdapter<GroupInfo, BaseViewHolder> {

    private final static int TYPE_ITEM = 1001;
    private final static int TYPE_SEARCH = 1002;
    private final static int TYPE_JOIN_GROUP = 1003;
    private Context mContext;
    private boolean isShowHeader = true;


    public MessageListAdapter(Context context, boolean isShowHeader) {
        this.mContext = context;
        this.isShowHeader = isShowHeader;
        addItemType(TYPE_ITEM, R.layout.item_message_list);
        addItemType(TYPE_SEARCH, R.layout.layout_search);
        addItemType(TYPE_JOIN_GROUP, R.layout.layout_join_group);
    }

    public MessageListAdapter(Context context) {
        this(context, true);
    }

    /**
     * With headers: an empty or null list shows only the join-group row; more than five groups,
     * e.g. six, puts a search row first; five or fewer show groups only. Without headers the list
     * is shown as given.
     */
    public void setGroupInfos(List<GroupInfo> list) {
        if (isShowHeader) {
            if (list == null || list.size() == 0) {
                GroupInfo info = new GroupInfo(TYPE_JOIN_GROUP);
                List<GroupInfo> infos = new ArrayList<>();
                infos.add(info);
                setNewInstance(infos);
            } else {
                List<GroupInfo> infos = new ArrayList<>();
                if (list.size() > 5) {
                    infos.add(0,new GroupInfo(TYPE_SEARCH));
                }
                setNewInstance(infos);
                // Appended after the header so the search row stays at index 0.
                addData(list);
            }
        } else {
            setNewInstance(new ArrayList<>());
            // A null list here is passed straight to addData.
            addData(list);
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, GroupInfo item) {
        //群
        if (helper.getItemViewType() == TYPE_ITEM) {
            bindGroupView(helper, item);
            //搜索
        } else if (helper.getItemViewType() == TYPE_SEARCH) {
            bindSearchView(helper);
            //加入群
        } else if (helper.getItemViewType() == TYPE_JOIN_GROUP) {
            bindJoinGroupView(helper);
        }
    }

    private void bindJoinGroupView(BaseViewHolder helper) {
        // Clears any item click a recycled view may still carry; only the join button reacts.
        helper.itemView.setOnClickListener(null);
        helper.getView(R.id.tv_join_group).setOnClickListener(v -> {
            if (onMessageListItemClickListener != null) {
                onMessageListItemClickListener.onJoinGroupClick();
            }
        });
    }

    private void bindSearchView(BaseViewHolder helper) {
        helper.itemView.setOnClickListener(v -> {
            if (onMessageListItemClickListener != null) {
                onMessageListItemClickListener.onSearchClick();
            }
        });
    }

    private void bindGroupView(BaseViewHolder helper, GroupInfo item) {
        LinearLayout llRelatives = helper.getView(R.id.ll_relatives);
        // Recycled rows keep old label views, so they are removed before rebuilding.
        llRelatives.removeAllViews();
        List<GroupRelatives> list = item.getRelativesList();
        if (list != null && list.size() > 0) {
            helper.setGone(R.id.sizedBox, false);
            helper.setGone(R.id.ll_relatives, false);
            for (int i = 0; i < list.size(); i++) {
                String str = list.get(i).getRelativesLable();
                buildRelativesView(i, str, llRelatives);
            }

        } else {
            helper.setGone(R.id.sizedBox, true);
            helper.setGone(R.id.ll_relatives, true);
        }

        // Role 5 switches both the click targets and the counter block to a different set of
        // views.
        boolean isB = item.getAuthRole() == 5;


        RecentContact contact = item.getRecent();


        // Counts above 99 are shown as "99+", e.g. 150 becomes "99+", 42 stays "42".
        String unreadMessagePCount = "99+";
        // With no recent contact the unread badges keep whatever the recycled view last showed.
        if (contact != null) {
            int unread = item.getRecent().getUnreadCount();

            helper.setVisible(R.id.tv_unread_message_all_count, unread > 0);
            helper.setText(R.id.tv_unread_message_all_count, unread > 99 ? unreadMessagePCount : unread + "");

            helper.setVisible(R.id.tv_unread_message_p_count, unread > 0);
            helper.setText(R.id.tv_unread_message_p_count, unread > 99 ? unreadMessagePCount : unread + "");
        }


        helper.setText(R.id.tv_group_name, item.getName())
                .setText(R.id.tv_doctor_name, String.format("群主:%s", item.getDoctorName()))
                .setText(R.id.tv_all_num, String.format("%s/%s", item.getNum(), item.getAllNum()));


        // Listeners are only attached when a callback exists; these handlers call it without a
        // null check.
        if (onMessageListItemClickListener != null) {
            setViewItemClick(helper.findView(R.id.layout1), item);
            setViewItemClick(helper.findView(R.id.lin_icon), item);

            if (isB) {
                setViewItemClick(helper.findView(R.id.lin_patient_msg), item);
                setViewItemClick(helper.findView(R.id.lin_read), item);
                setViewItemClick(helper.findView(R.id.lin_postscript), item);
            } else {
                setViewItemClick(helper.findView(R.id.lin_all_msg), item);
                setViewItemClick(helper.findView(R.id.lin_share), item);
                // Upload and danger rows go to the RuiTe list instead of the group item.
                setViewRuiteClick(helper.findView(R.id.lin_upload), item);
                setViewRuiteClick(helper.findView(R.id.lin_danger), item);
            }


        }


        // The last message is shown only when there is neither an interaction nor a hyperglycemia
        // tip; an interaction takes priority over the tip.
        if (TextUtils.isEmpty(item.getInteractionId()) && TextUtils.isEmpty(item.getHyperglycemiaTips())) {
            helper.setGone(R.id.ll_message_layout, false);
            helper.setGone(R.id.tv_interaction, true);

            if (item.getRecent() != null) {
                String messageContent = item.getRecent().getContent();
                // Custom messages have no readable text, so each attachment type maps to a fixed
                // placeholder label.
                if (item.getRecent().getMsgType() == MsgTypeEnum.custom) {
                    if (item.getRecent().getAttachment() instanceof MyBloodSugarMsgAttachment) {
                        messageContent = "[分享血糖]";
                    } else if (item.getRecent().getAttachment() instanceof DoctorCommentMsgAttachment) {
                        messageContent = "[医生点评]";
                    } else if (item.getRecent().getAttachment() instanceof ArticleMsgAttachment
                            || item.getRecent().getAttachment() instanceof NotificationArticleMsgAttachment) {
                        messageContent = "[图文消息]";
                    } else if (item.getRecent().getAttachment() instanceof InteractiveMsgAttachment) {
                        messageContent = "[互动表情]";
                    } else if (item.getRecent().getAttachment() instanceof InteractiveRewardMsgAttachment) {
                        messageContent = "[互动打赏]";
                    } else if (item.getRecent().getAttachment() instanceof InteractionStatusMsgAttachment) {
                        InteractionStatusMsgAttachment attachment = (InteractionStatusMsgAttachment) item.getRecent().getAttachment();
                        // Status 1 is start and 2 is end; any other value keeps the raw content.
                        if (attachment.getInteractionStatus() == 1) {
                            messageContent = "[群互动开始]";
                        } else if (attachment.getInteractionStatus() == 2) {
                            messageContent = "[群互动结束]";
                        }
                    }
                }
                // This id comes from the com.jy.im resources, not the app's own R.
                helper.setText(com.jy.im.R.id.tv_message, messageContent)
                        .setText(R.id.tv_time, DateUtils.getLabelForDate(new Date(item.getRecent().getTime())));
            }
        } else {
            helper.setGone(R.id.ll_message_layout, true);
            if (!TextUtils.isEmpty(item.getInteractionId())) {
                // Without a begin time the interaction banner stays in its previous state.
                if (!TextUtils.isEmpty(item.getBeginTime())) {
                    try {
                        helper.setBackgroundResource(R.id.tv_interaction, R.drawable.bg_fdca41_fbac44_radius);
                        // Formatted as "title(begin-end)", e.g. "Walk(09:00-10:00)".
                        helper.setText(R.id.tv_interaction, String.format("%s(%s-%s)", item.getCombinationTitle(), item.getBeginTime(), item.getEndTime()));
                        helper.setGone(R.id.tv_interaction, false);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            } else {
                helper.setBackgroundResource(R.id.tv_interaction, R.drawable.bg_ff575f_bg_radius);
                helper.setText(R.id.tv_interaction, item.getHyperglycemiaTips());
                helper.setGone(R.id.tv_interaction, false);
            }

        }


        // Both counter blocks are hidden first, then only the one for this role is shown.
        helper.setGone(R.id.lin_message_painent, true);
        helper.setGone(R.id.lin_message_all, true);

        if (isB) {
            // setVisible is used after setGone, so the block becomes visible again.
            helper.setVisible(R.id.lin_message_painent, true);

            int talk = item.getNotBloodNum();

            helper.setVisible(R.id.tv_unread_yd_count, talk > 0);
            helper.setText(R.id.tv_unread_yd_count, talk > 99 ? unreadMessagePCount : talk + "");


            int share = item.getNotShareBloodNum();

            helper.setVisible(R.id.tv_unread_yp_count, share > 0);
            helper.setText(R.id.tv_unread_yp_count, share > 99 ? unreadMessagePCount : share + "");

        } else {
            helper.setVisible(R.id.lin_message_all, true);
            int talk = item.getNotBloodNum();

            helper.setVisible(R.id.tv_unread_upload_count, talk > 0);
            helper.setText(R.id.tv_unread_upload_count, talk > 99 ? unreadMessagePCount : talk + "");

            int share = item.getNotShareBloodNum();

            helper.setVisible(R.id.tv_unread_share_count, share > 0);
            helper.setText(R.id.tv_unread_share_count, share > 99 ? unreadMessagePCount : share + "");

            int danger = item.getNotHBloodNum();

            helper.setVisible(R.id.tv_unread_danger_count, danger > 0);
            helper.setText(R.id.tv_unread_danger_count, danger > 99 ? unreadMessagePCount : danger + "");
        }


        helper.findView(R.id.iv_qrcode).setOnClickListener(v -> {
            if (onMessageListItemClickListener != null) {
                onMessageListItemClickListener.onOpenDoctorQRCodePage(item);
            }
        });
    }


    /**
     * Index 0 gets no left margin, so labels are spaced only between each other; sizes are raw
     * pixels.
     */
    private void buildRelativesView(int i, String str, LinearLayout llRelatives) {
        TextView textView = new TextView(mContext);
        textView.setPadding(30, 10, 30, 0);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(10);
        textView.setBackgroundResource(R.drawable.bg_relatives_lable);
        textView.setText(str);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT
        );
        if (i > 0) {
            layoutParams.leftMargin = 10;
        }
        llRelatives.addView(textView, layoutParams);
    }

    private void setViewItemClick(View view, GroupInfo item) {
        view.setOnClickListener(v -> {
            onMessageListItemClickListener.onMessageItemClick(item);
        });
    }

    private void setViewRuiteClick(View view, GroupInfo item) {
        view.setOnClickListener(v -> {
            onMessageListItemClickListener.onGoRuiTeListClick(item);
        });
    }


    private OnMessageListItemClickListener onMessageListItemClickListener;

    public void setOnMessageListItemClickListener(OnMessageListItemClickListener onMessageListItemClickListener) {
        this.onMessageListItemClickListener = onMessageListItemClickListener;
    }

    public interface OnMessageListItemClickListener {
        /**
         * 群条目点击
         *
         * @param item
         */
        void onMessageItemClick(GroupInfo item);

        /**
         * 前往锐团列表
         *
         * @param item
         */
        void onGoRuiTeListClick(GroupInfo item);

        void onOpenDoctorQRCodePage(GroupInfo groupInfo);


        void onSearchClick();

        void onJoinGroupClick();
    }
}
