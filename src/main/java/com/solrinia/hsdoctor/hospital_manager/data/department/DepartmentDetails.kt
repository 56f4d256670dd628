/*
 * Gson-mapped title and subtitle row whose item type 1001 lets a multi-type adapter pick its
 * layout.
 */
package com.solrinia.hsdoctor.hospital_manager.data.department

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.google.gson.annotations.SerializedName

data class DepartmentDetails(
    var title: String,
    @SerializedName("sub_title")
    var subTitle: String,
) : MultiItemEntity {
    override val itemType: Int get() {
        return 1001
    }
}
