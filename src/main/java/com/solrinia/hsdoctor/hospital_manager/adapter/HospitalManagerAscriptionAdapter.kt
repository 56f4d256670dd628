/*
 * Binds AscriptionItem rows to one of three layouts in a scrolling list. The library picks each
 * row's layout from the item's itemType, which AscriptionItem takes from its type field. convert
 * then fills only the views in that layout. Types 1001 and 1002 show a person with a department
 * and a hospital, and 1003 shows a hospital.
 */
package com.solrinia.hsdoctor.hospital_manager.adapter

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.solrinia.hsdoctor.hospital_manager.R
import com.solrinia.hsdoctor.hospital_manager.data.ascription.AscriptionItem

class HospitalManagerAscriptionAdapter :
    BaseMultiItemQuickAdapter<AscriptionItem, BaseViewHolder>(null) {

    /**
     * Registers one layout per type code; no layout is registered here for any other code.
     */
    init {
        addItemType(1001, R.layout.hospital_manager_item_ascription_doctor)
        addItemType(1002, R.layout.hospital_manager_item_ascription_nurse)
        addItemType(1003, R.layout.hospital_manager_item_ascription_hospital)
    }

    override fun convert(holder: BaseViewHolder, item: AscriptionItem) {
        if (holder.itemViewType == 1001) {

            // Example: group name A with 12 members shows as A(12), and the subtitle joins the
            // department and hospital names with two spaces.
            holder
                .setText(R.id.name, item.name)
                .setText(R.id.label, item.label)
                .setText(R.id.subTitle, "${item.departmentName}  ${item.hospitalName}")
                .setText(R.id.groupName, "${item.groupName}(${item.groupMemberTotal})")
        } else if (holder.itemViewType == 1002) {

            // Same fields as 1001, but without the group line.
            holder
                .setText(R.id.name, item.name)
                .setText(R.id.label, item.label)
                .setText(R.id.subTitle, "${item.departmentName}  ${item.hospitalName}")

        } else if (holder.itemViewType == 1003) {

            // Here the name view shows the hospital name instead of a person's name, and the
            // subtitle shows the location text.
            holder
                .setText(R.id.name, item.hospitalName)
                .setText(R.id.label, item.label)
                // 地址
                .setText(R.id.subTitle, item.locationText)


            // A null or empty consortium name is replaced by a fixed placeholder text, so the view
            // is never left blank.
            if (item.hospitalConsortiumName.isNullOrEmpty()) {
                holder.setText(R.id.hospitalConsortiumName, "暂未加入医联体")
            } else {
                holder.setText(R.id.hospitalConsortiumName, item.hospitalConsortiumName)
            }

        }
    }

}
