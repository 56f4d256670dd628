/*
 * Binds a flat list of nurses, one layout per row, showing name, job name and avatar, with no
 * click handling. The list starts empty, and Glide falls back to the default head image when the
 * avatar is missing or fails to load.
 */
package com.solrinia.hsdoctor.hospital.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.solrinia.hsdoctor.hospital.R
import com.solrinia.hsdoctor.hospital.bean.HospitalNurseItem

class HospitalNurseListAdapter :
    BaseQuickAdapter<HospitalNurseItem, BaseViewHolder>(R.layout.hospital_item_nurse, ArrayList()) {
    override fun convert(holder: BaseViewHolder, item: HospitalNurseItem) {
        holder.setText(R.id.doctorName, item.userName)
        holder.setText(R.id.jobName, item.jobName)
        Glide.with(holder.itemView).load(item.avatar)
            .error(R.mipmap.ic_default_head_man)
            .placeholder(R.mipmap.ic_default_head_man)
            .fallback(R.mipmap.ic_default_head_man)
            .into(holder.getView<ImageView>(R.id.doctorAvatar))
    }

}
