/*
 * Extends the member list with a selection mode in which tapping a member toggles its checked flag
 * and reports it to a selection listener, while outside that mode taps go to a click listener.
 * Holders for item rows are collected as they are created or reused so that entering or leaving
 * selection mode can call open and close animation hooks on each of them. Leaving selection mode
 * also clears every member's checked flag and resets both hide flags.
 */
package com.solrinia.hsdoctor.common.weiget.message.members.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solrinia.hsdoctor.common.bean.group.GroupMember;

import java.util.LinkedList;
import java.util.List;

public class SessionMembersAdapter extends BaseMembersAdapter<GroupMember> {

    public interface OnMemberSelectionListener{
        void onMemberChecked(GroupMember member);
    }

    public interface OnMemberClickListener{
        void onMemeberClick(GroupMember member);
    }

    /**
     * Read by the row click listener at tap time, so switching modes affects rows already bound.
     */
    private boolean isOnSelectionMode = false;
    private boolean isHideSpecialCheck = false;
    private boolean isHideMyCheck = false;
    private OnMemberSelectionListener mMemberSelectionListener;
    private OnMemberClickListener mMemberClickListener;
    /**
     * Filled by createViewHolder with item-row holders only; section headers get no animation
     * calls.
     */
    private LinkedList<SlideViewHolder> mHolders = new LinkedList<>();

    public SessionMembersAdapter(Context context, List<GroupMember> list, boolean isShowRightest) {
        super(context, list, isShowRightest);
    }

    public SessionMembersAdapter(Context context, List<GroupMember> list) {
        // Defaults to showing tv_rightest for members with meter info.
        this(context, list, true);
    }

    @Override
    protected void onBindItemData(ViewHolder holder, final GroupMember data) {
        super.onBindItemData(holder, data);
        // In selection mode a tap checks or unchecks the member; otherwise it opens the member.
        holder.getConvertView().setOnClickListener(v -> {
            if (isOnSelectionMode) {
                data.setChecked(!data.isChecked());
                if (mMemberSelectionListener != null) {
                    mMemberSelectionListener.onMemberChecked(data);
                }
            } else if (mMemberClickListener != null) {
                mMemberClickListener.onMemeberClick(data);
            }
        });
    }

    @Override
    protected ViewHolder createViewHolder(View convertView, ViewGroup parent, int layoutId, int position) {
        SlideViewHolder holder = SlideViewHolder.get(mContext, convertView, parent, layoutId, position);
        // The type is read from the entry at this position, matching the layout getView chose.
        int type = getItemViewType(position);
        if (type == BasePinned.ITEM) {
            mHolders.add(holder);
        }
        return holder;
    }

    public boolean isOnSelectionMode() {
        return isOnSelectionMode;
    }

    public void enableSelectionMode() {
        isOnSelectionMode = true;
        for (SlideViewHolder holder : mHolders) {
            holder.openItemAnimation();
        }
    }

    public void disableSelectionMode() {
        isOnSelectionMode = false;
        // Unchecks every member, not only visible ones, so a later selection starts empty.
        for (GroupMember member : mData) {
            if (member.isChecked()) {
                member.setChecked(false);
            }
        }
        for (SlideViewHolder holder : mHolders) {
            holder.closeItemAnimation();
        }
        if (isHideSpecialCheck) {
            setHideSpecialCheck(false);
        }
        if (isHideMyCheck) {
            setHideMyCheck(false);
        }
    }

    public void setHideSpecialCheck(boolean hide) {
        isHideSpecialCheck = hide;
    }

    public void setHideMyCheck(boolean hide) {
        isHideMyCheck = hide;
    }

    public void setOnMemberSelectionListener(OnMemberSelectionListener listener) {
        mMemberSelectionListener = listener;
    }

    public void setMemberClickListener(OnMemberClickListener listener) {
        mMemberClickListener = listener;
    }


    private static class SlideViewHolder extends ViewHolder {

        public SlideViewHolder(Context context, View itemView, int layoutId, int position) {
            super(context, itemView, layoutId, position);
        }

        public void closeItemAnimation() {
        }

        public void openItemAnimation() {
        }

        public void closeItem() {
        }

        public void openItem() {
        }

        /**
         * Mirrors ViewHolder.get but returns the subclass; a reused convertView must carry a
         * SlideViewHolder tag, which holds because this adapter creates all its holders here.
         */
        public static SlideViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int pos) {
            if (convertView == null) {
                View itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
                SlideViewHolder holder = new SlideViewHolder(context, itemView, layoutId, pos);
                return holder;
            } else {
                SlideViewHolder holder = (SlideViewHolder) convertView.getTag();
                holder.mLayoutId = layoutId;
                holder.mPosition = pos;
                return holder;
            }
        }

    }
}
