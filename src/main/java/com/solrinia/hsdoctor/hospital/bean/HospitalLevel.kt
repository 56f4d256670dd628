/*
 * Holds one hospital and department pair with its doctor group items, read from JSON through
 * Gson's snake_case names, and serves as one entry in a multi-type adapter list.
 */
package com.solrinia.hsdoctor.hospital.bean

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.google.gson.annotations.SerializedName

/**
 * itemType defaults to 11111, the type code an adapter gets for this entry. list has no
 * SerializedName, so Gson maps it from the JSON key list.
 */
class HospitalLevel(
        @SerializedName("hosp_id")
        var hospitalId: Int,
        @SerializedName("hosp_name")
        var hospitalName: String,
        @SerializedName("office_id")
        var departmentId: Int,
        @SerializedName("office_name")
        var departmentName: String,
        var list: MutableList<HospitalDoctorGroupItem> = mutableListOf(),
        override var itemType: Int = 11111

) : MultiItemEntity {

    /**
     * Printing list also prints each group item, so the output grows with the group count.
     */
    override fun toString(): String {
        return "HospitalLevel(hospitalId=$hospitalId, hospitalName=$hospitalName, departmentId=$departmentId, departmentName=$departmentName, list=$list, itemType=$itemType)"
    }


}
