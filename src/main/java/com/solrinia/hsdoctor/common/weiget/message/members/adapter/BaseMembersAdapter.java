/*
 * Binds group members into the pinned member list: section rows get only a name, while member rows
 * get a role-suffixed name, an avatar, a status icon chosen from mute state and role code, and
 * indicator views driven by meter info. BasePinnedAdapter.getView picks which bind method runs and
 * inflates the layout ids returned here.
 */
package com.solrinia.hsdoctor.common.weiget.message.members.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.solrinia.hsdoctor.common.R;
import com.solrinia.hsdoctor.common.bean.group.GroupMember;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class BaseMembersAdapter<T extends GroupMember> extends BasePinnedAdapter<T> {

    /**
     * When false, tv_rightest is left untouched for members with meter info, while iv_rightest is
     * shown either way.
     */
    private boolean isShowRightest = true;

    public BaseMembersAdapter(Context context, List<T> list, boolean isShowRightest) {
        super(context, list);
        mContext = context;
        mData = list;
        this.isShowRightest = isShowRightest;
    }

    @Override
    protected void onBindSectionData(ViewHolder holder, T data) {
        holder.setText(data.getName(), R.id.tv_name);
    }

    @Override
    protected void onBindItemData(ViewHolder holder, T data) {
        String name = data.getName();
        // Only codes 1 and 7 add a suffix; for example role "7" and name "X" give "X(主助理)".
        if ("1".equals(data.getAuthRole())) {
            name = name + "(群主)";
        }else if ("7".equals(data.getAuthRole())) {
            name = name + "(主助理)";
        }
        holder.setText(name, R.id.tv_name);
        String avatar = data.getAvatar();
        // Null or empty avatars load the bundled default head; otherwise setImageUrl also falls
        // back to it.
        if (TextUtils.isEmpty(avatar)) {
            holder.setImageId(R.mipmap.ic_default_head_man, R.id.iv_avatar);
        } else {
            holder.setImageUrl(avatar, R.id.iv_avatar);
        }
        // Mute state 2 wins over the role, showing the mute icon whatever the code.
        if(data.getMute() == 2){
            holder.setImageResource(R.mipmap.ic_jinyan, R.id.iv_icon);
        }else{
            String authRole = data.getAuthRole();
            // Stays 0 for unmatched codes, which clears the icon rather than leaving a recycled
            // row's icon.
            int resId = 0;
            if ("1".equals(authRole) || "2".equals(authRole)) {
                resId = R.mipmap.ic_yisheng;
            } else if ("3".equals(authRole) || "4".equals(authRole) || "7".equals(authRole)) {
                resId = R.mipmap.ic_zhuli;
            } else if ("6".equals(authRole)) {
                resId = R.mipmap.ic_hushi;
            }
            holder.setImageResource(resId, R.id.iv_icon);
        }
        CircleImageView ivAvatar = holder.getView(R.id.iv_avatar);
        TextView text = holder.getView(R.id.tv_name);
        if (data.getMeterInfo() == 1) {
            holder.setVisibility(View.GONE, R.id.tv_danger);
            holder.setVisibility(View.GONE, R.id.tv_danger_cir);
            // Both indicators were just hidden, so each reappears only for a positive count and a
            // reused row keeps no stale indicator.
            if (data.getDangerBloodCount() > 0) {
                holder.setVisibility(View.VISIBLE, R.id.tv_danger);
            }
            if (data.getUploadBloodCount() > 0) {
                holder.setVisibility(View.VISIBLE, R.id.tv_danger_cir);
            }

            holder.setVisibility(View.VISIBLE, R.id.iv_rightest);

            if (isShowRightest) {
                holder.setVisibility(View.VISIBLE, R.id.tv_rightest);
            }

        } else {
            // Any meter info other than 1 hides all four indicator views.
            holder.setVisibility(View.GONE, R.id.tv_danger);
            holder.setVisibility(View.GONE, R.id.tv_danger_cir);
            holder.setVisibility(View.GONE, R.id.iv_rightest);
            holder.setVisibility(View.GONE, R.id.tv_rightest);
        }
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.view_member_item;
    }

    @Override
    protected int getSectionLayoutId() {
        return R.layout.view_member_item_division;
    }
}
