/*
 * Maps one hospital from JSON through Gson. The avatar and label fields use their property names
 * as JSON keys, and the other fields use snake_case keys.
 */
package com.solrinia.hsdoctor.hospital_manager.data.classification

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.google.gson.annotations.SerializedName

data class HospitalInfo(
    var avatar: String,
    var label: String,

    @SerializedName("hospital_name")
    var hospitalName: String,

    @SerializedName("hospital_id")
    var hospitalId: String,

    @SerializedName("location_text")
    var locationText: String
) : MultiItemEntity {
    /**
     * The fixed type 1002 keeps hospital rows apart from level rows, which report 1001, so both
     * kinds can share one adapter list.
     */
    override val itemType: Int get() {
        return 1002
    }
}
