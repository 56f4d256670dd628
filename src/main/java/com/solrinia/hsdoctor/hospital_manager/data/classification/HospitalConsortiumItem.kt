/*
 * Maps one consortium entry from JSON through Gson: its name, its id, two separately keyed lists
 * of levels, and a top hospital that may be absent.
 */
package com.solrinia.hsdoctor.hospital_manager.data.classification

import com.google.gson.annotations.SerializedName

data class HospitalConsortiumItem(
    @SerializedName("hospital_consortium_name")
    var hospitalConsortiumName: String,
    @SerializedName("hospital_consortium_id")
    var hospitalConsortiumId: String,
    @SerializedName("level_list")
    var levelList: MutableList<HospitalConsortiumLevel>,

    @SerializedName("top_hospital")
    var topHospital: HospitalInfo?,

    @SerializedName("hospital_consortium_level_list")
    var hospitalConsortiumLevelList: MutableList<HospitalConsortiumLevel>? = mutableListOf()
)
