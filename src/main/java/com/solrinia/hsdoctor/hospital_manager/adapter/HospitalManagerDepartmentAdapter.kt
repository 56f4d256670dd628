/*
 * Shows a department screen as one list with three kinds of row: a header with title and subtitle,
 * department name rows, and member rows with an avatar. Each item's itemType picks the layout
 * registered in init. convert casts the item to the matching class before it fills the views.
 * Member avatars are loaded asynchronously through Glide.
 */
package com.solrinia.hsdoctor.hospital_manager.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.solrinia.hsdoctor.hospital_manager.R
import com.solrinia.hsdoctor.hospital_manager.data.department.DepartmentDetails
import com.solrinia.hsdoctor.hospital_manager.data.department.DepartmentItem
import com.solrinia.hsdoctor.hospital_manager.data.department.DepartmentUser

class HospitalManagerDepartmentAdapter :
    BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(null) {

    init {
        addItemType(1001, R.layout.hospital_manager_item_department_header)
        addItemType(1002, R.layout.hospital_manager_item_department_name)
        addItemType(1003, R.layout.hospital_manager_item_department_user)
    }

    override fun convert(holder: BaseViewHolder, item: MultiItemEntity) {
        if (holder.itemViewType == 1001) {
            // Casting inside the first setText call makes item a DepartmentDetails for the chained
            // subTitle read.
            holder
                .setText(R.id.title, (item as DepartmentDetails).title)
                .setText(R.id.subTitle, item.subTitle)
        } else if (holder.itemViewType == 1002) {
            holder.setText(R.id.name, (item as DepartmentItem).name)
        } else if (holder.itemViewType == 1003) {
            // This bare cast smart-casts item to DepartmentUser for the rest of the branch, and
            // throws if the item is another class.
            item as DepartmentUser
            holder
                .setText(R.id.userName, item.userName)
                .setText(R.id.positionName, item.positionName)
            // Glide is bound to the row view's context, and into() replaces any earlier load on
            // this recycled ImageView.
            Glide.with(holder.itemView.context)
                .load(item.userAvatar)
                .into(holder.getView(R.id.userAvatar) as ImageView)
        }
    }

}
