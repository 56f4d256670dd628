/*
 * Holds a Gson-mapped response: a consortium total and the list of consortium entries, each read
 * from its own JSON key.
 */
package com.solrinia.hsdoctor.hospital_manager.data.classification

import com.google.gson.annotations.SerializedName

data class HospitalConsortiumData(
    @SerializedName("hospital_consortium_total")
    var hospitalConsortiumTotal: Int,
    @SerializedName("hospital_consortium_list")
    var hospitalConsortiumList: MutableList<HospitalConsortiumItem>
)
