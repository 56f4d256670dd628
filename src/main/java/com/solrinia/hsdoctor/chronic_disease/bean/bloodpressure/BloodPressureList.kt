package com.solrinia.hsdoctor.chronic_disease.bean.bloodpressure

import com.google.gson.annotations.SerializedName

/**
 * @Description 血压记录列表
 */
data class BloodPressureList(
    var total: Int,

    @SerializedName("current_page")
    var currentPage: Int,

    @SerializedName("last_page")
    var lastPage: Int,

    var data: MutableList<BloodPressureItem>
)
