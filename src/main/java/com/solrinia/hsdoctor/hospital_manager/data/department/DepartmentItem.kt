/*
 * Single-name row that reports item type 1002 to a multi-type adapter.
 */
package com.solrinia.hsdoctor.hospital_manager.data.department

import com.chad.library.adapter.base.entity.MultiItemEntity

data class DepartmentItem(
    var name: String
) : MultiItemEntity {
    override val itemType: Int get() {
        return 1002
    }

}
