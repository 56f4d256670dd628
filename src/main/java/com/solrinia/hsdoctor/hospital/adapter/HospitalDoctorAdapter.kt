/*
 * Fills one hospital_item_doctor row per HospitalDoctorItem with the name, job name and group
 * total, and loads the avatar with Glide.
 */
package com.solrinia.hsdoctor.hospital.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.solrinia.hsdoctor.hospital.R
import com.solrinia.hsdoctor.hospital.bean.HospitalDoctorItem

class HospitalDoctorAdapter : BaseQuickAdapter<HospitalDoctorItem, BaseViewHolder>(
    R.layout.hospital_item_doctor, ArrayList()
) {
    override fun convert(holder: BaseViewHolder, item: HospitalDoctorItem) {
        holder.setText(R.id.doctorName, item.userName)
        holder.setText(R.id.jobName, item.jobName)
        // The total is wrapped in parentheses, so a groupTotal of 5 shows as (5).
        holder.setText(R.id.groupTotal, "(${item.groupTotal})")


        // Glide binds the load to the row view, so a recycled row drops its earlier request. The
        // default head image shows while loading, on error, and when avatar is null.
        Glide.with(holder.itemView)
            .load(item.avatar)
            .error(R.mipmap.ic_default_head_man)
            .placeholder(R.mipmap.ic_default_head_man)
            .fallback(R.mipmap.ic_default_head_man)
            .into(holder.getView<ImageView>(R.id.doctorAvatar))
    }

}
