/*
 * Binds a mixed list of consortium-level headings and hospital rows to two layouts. The items are
 * typed only as MultiItemEntity, so convert casts each one to the class that matches its view
 * type. A 1001 item must be a HospitalConsortiumLevel and a 1002 item must be a HospitalInfo.
 */
package com.solrinia.hsdoctor.hospital_manager.adapter

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.solrinia.hsdoctor.hospital_manager.R
import com.solrinia.hsdoctor.hospital_manager.data.classification.HospitalConsortiumLevel
import com.solrinia.hsdoctor.hospital_manager.data.classification.HospitalInfo

class HospitalManagerClassificationAdapter :
    BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(null) {

    init {
        addItemType(1001, R.layout.hospital_manager_item_classification_name)
        addItemType(1002, R.layout.hospital_manager_item_classification_hospital)
    }

    override fun convert(holder: BaseViewHolder, item: MultiItemEntity) {
       if (holder.itemViewType == 1001) {
           // The cast throws ClassCastException if an item reports type 1001 but is some other
           // class.
           holder.setText(R.id.name, (item as HospitalConsortiumLevel).levelText)
       } else if (holder.itemViewType == 1002) {
           // After the cast in the first setText, Kotlin smart-casts item, so label and
           // locationText are read without a second cast.
           holder
               .setText(R.id.hospitalName, (item as HospitalInfo).hospitalName)
               .setText(R.id.levelName, item.label)
               .setText(R.id.locationText, item.locationText)
       }
    }

}
