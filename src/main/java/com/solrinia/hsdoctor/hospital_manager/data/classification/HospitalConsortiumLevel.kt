/*
 * Maps one level of a consortium from JSON: its number, its display text and its hospitals. It
 * also acts as a row in a multi-type list.
 */
package com.solrinia.hsdoctor.hospital_manager.data.classification

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.google.gson.annotations.SerializedName

data class HospitalConsortiumLevel(
    var level: Int,
    @SerializedName("level_text")
    var levelText: String,

    @SerializedName("hospital_list")
    var hospitalList: MutableList<HospitalInfo>

) : MultiItemEntity {
    /**
     * The fixed type 1001 lets a multi-type adapter tell level rows apart from hospital rows,
     * which report 1002.
     */
    override val itemType: Int get() {
        return 1001
    }
}
