/*
 * Binds GroupMember items into list rows built on BaseQuickAdapter. Each row shows an avatar, the
 * name with a role suffix, a role or mute icon, and a diabetes-type area whose state depends on
 * both the row's member and the member passed to setCurrentMember. Row taps and diabetes-type taps
 * go to the one listener the adapter holds. Rows are recycled, so convert sets every view's image,
 * text and visibility on each bind.
 */
package com.solrinia.hsdoctor.adapter.member_v2

import android.text.TextUtils
import android.view.View
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.solrinia.hsdoctor.R
import com.solrinia.hsdoctor.common.bean.group.GroupMember

class GroupMemberAdapter :
    BaseQuickAdapter<GroupMember, BaseViewHolder>(R.layout.item_group_member_info_v2) {

    /**
     * Read only when binding role-"5" rows. While it is null, contains(null) finds nothing, so the
     * set button shows.
     */
    private var currentMember: GroupMember? = null

    fun setCurrentMember(currentMember: GroupMember) {
        this.currentMember = currentMember
    }

    override fun convert(helper: BaseViewHolder, item: GroupMember) {
        val imageUrl: String? = item.avatar
        // isEmpty covers both null and "", and either gets the default image directly. Otherwise
        // Glide shows that same image while loading, on error and for a null model.
        if (TextUtils.isEmpty(imageUrl)) {
            helper.setImageResource(R.id.ivAvatar, R.mipmap.ic_default_head_man)
        } else {
            imageUrl?.let {
                Glide.with(helper.itemView)
                    .load(it)
                    .error(R.mipmap.ic_default_head_man)
                    .placeholder(R.mipmap.ic_default_head_man)
                    .fallback(R.mipmap.ic_default_head_man)
                    .into(helper.getView<ImageView>(R.id.ivAvatar))
            }
        }

        val authRole = item.authRole
        val name = item.name
        // Only roles "1" and "7" get a suffix. Every other role sets the bare name, which replaces
        // a suffix left over from a recycled row.
        if ("1" == authRole) {
            helper.setText(R.id.tvName, "$name(群主)")
        } else if ("7" == authRole) {
            helper.setText(R.id.tvName, "$name(主助理)")
        } else {
            helper.setText(R.id.tvName, name)
        }
        // A mute value of 2 replaces the role icon whatever authRole is.
        if (item.mute == 2) {
            helper.setImageResource(R.id.ivUserRole, R.mipmap.ic_jinyan) //禁言
        } else {
            helper.setImageResource(
                R.id.ivUserRole, when {
                    "1" == authRole || "2" == authRole -> {
                        R.mipmap.ic_yisheng
                    }
                    "3" == authRole || "4" == authRole || "7" == authRole -> {
                        R.mipmap.ic_zhuli
                    }
                    "6" == authRole -> {
                        R.mipmap.ic_hushi
                    }
                    else -> {
                        // Resource 0 clears the icon, so a recycled row keeps no earlier role
                        // icon.
                        0
                    }
                }
            )
        }

        when {
            // A nonzero type with a non-empty label takes priority over the role check, even for
            // role "5": the label shows and the set button hides.
            item.diabetesType != 0 && !TextUtils.isEmpty(item.diabetesTypeStr) -> {
                helper.setGone(R.id.setDiabetesType, true)
                helper.setVisible(R.id.diabetesType, true)
                helper.setText(R.id.diabetesType, item.diabetesTypeStr)
            }
            authRole == "5" -> {
                val doctorAllow = mutableListOf("5", "8")
                // Example: a row with role "5" and diabetesType 0 hides the button when the
                // current member's role is "8", and shows it when that role is "2".
                if (doctorAllow.contains(currentMember?.authRole)) {
                    helper.setGone(R.id.setDiabetesType, true)
                } else {
                    helper.setVisible(R.id.setDiabetesType, true)
                }
                helper.setGone(R.id.diabetesType, true)
            }
            else -> {
                helper.setGone(R.id.setDiabetesType, true)
                helper.setGone(R.id.diabetesType, true)
            }
        }

        // Listeners are set again on every bind so they capture this item, and layoutPosition is
        // read at tap time. Without a listener, taps do nothing.
        helper.getView<View>(R.id.setDiabetesType).setOnClickListener {
            onGroupMemberItemClickListener?.setDiabetesType(helper.layoutPosition, item)
        }
        helper.getView<View>(R.id.diabetesType).setOnClickListener {
            onGroupMemberItemClickListener?.setDiabetesType(helper.layoutPosition, item)
        }
        helper.itemView.setOnClickListener {
            onGroupMemberItemClickListener?.onItemClick(item)
        }
    }

    interface OnGroupMemberItemClickListener {
        fun onItemClick(item: GroupMember)

        fun setDiabetesType(position: Int, item: GroupMember)
    }

    private var onGroupMemberItemClickListener: OnGroupMemberItemClickListener? = null

    fun setOnGroupMemberItemClickListener(onGroupMemberItemClickListener: OnGroupMemberItemClickListener) {
        this.onGroupMemberItemClickListener = onGroupMemberItemClickListener
    }
}
