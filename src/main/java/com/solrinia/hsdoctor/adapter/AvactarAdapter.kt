/*
 * Binds online avatar entries into a list where each row shows a user name and an avatar image.
 * Only item type 1001 is registered, mapped to item_avatar, and convert fills rows of that type
 * alone. A null or empty avatar URL sets the bundled default head image directly instead of
 * starting a Glide load.
 */
package com.solrinia.hsdoctor.adapter

import android.text.TextUtils
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.solrinia.hsdoctor.R
import com.solrinia.hsdoctor.bean.interaction.OnLineAvatar

class AvactarAdapter : BaseMultiItemQuickAdapter<OnLineAvatar, BaseViewHolder>(null) {
    private val TYPE_ITEM = 1001
    init {
        addItemType(TYPE_ITEM, R.layout.item_avatar)
    }

    override fun convert(holder: BaseViewHolder, member: OnLineAvatar) {
        when(holder.itemViewType) {
            TYPE_ITEM -> {
                holder.setText(R.id.tv_name, member.username)
                // When a URL is present, Glide shows the same default while loading, on a failed
                // load or on a null model, so each row ends with either that image or the remote
                // one.
                if(TextUtils.isEmpty(member.avatar)) {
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
