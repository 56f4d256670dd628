/*
 * Shows group members found by a search, one row per member with name and avatar, using the single
 * registered type 1001 and the view_member_item layout. An empty or null avatar sets the default
 * head image at once; otherwise Glide loads the URL and falls back to the same default on failure.
 */
package com.solrinia.hsdoctor.adapter

import android.text.TextUtils
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.solrinia.hsdoctor.R
import com.solrinia.hsdoctor.common.bean.group.GroupMember

class MemberSearchResultAdapter : BaseMultiItemQuickAdapter<GroupMember, BaseViewHolder>(null) {
    private val TYPE_ITEM = 1001
    init {
        addItemType(TYPE_ITEM, R.layout.view_member_item)
    }

    override fun convert(holder: BaseViewHolder, member: GroupMember) {
        // Rows with any other type code are left unbound.
        when(holder.itemViewType) {
            TYPE_ITEM -> {
                holder.setText(R.id.tv_name, member.name)
                val avatar: String? = member.getAvatar()
                if(TextUtils.isEmpty(avatar)) {
                    holder.setImageResource(R.id.iv_avatar, R.mipmap.ic_default_head_man)
                } else {
                    Glide.with(context)
                        .load(member.avatar)
                        .error(R.mipmap.ic_default_head_man)
                        .placeholder(R.mipmap.ic_default_head_man)
                        .fallback(R.mipmap.ic_default_head_man)
                        .into(holder.getView<ImageView>(R.id.iv_avatar))
                }
            }
        }
    }
}
