/*
 * Holds one blood measurement row for a multi-type list adapter. Its itemType comes from the Type
 * enum, whose only entry is LIST (1001), so every instance reports 1001.
 */
package com.solrinia.hsdoctor.chronic_disease.bean

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.jy.baselibrary.base.BaseBean

class BloodMeasureItem : BaseBean<BloodMeasureItem>(), MultiItemEntity {
    enum class Type(val itemType: Int) {
        LIST(1001)
    }

    var type = BloodMeasureItem.Type.LIST

    var measureValue: String? = null

    var measureUnit: String? = null

    var measureDate: String? = null

    var period = 0

    var mark = 0

    override val itemType: Int get() {
        return type.itemType
    }

}
