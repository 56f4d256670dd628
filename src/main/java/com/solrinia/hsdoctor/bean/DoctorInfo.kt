/*
 * Doctor profile data whose Gson fields map snake_case JSON keys onto camelCase properties.
 */
package com.solrinia.hsdoctor.bean

import com.google.gson.annotations.SerializedName

data class DoctorInfo(
    val description: String,
    @SerializedName("hospital_name") val hospitalName: String,
    @SerializedName("hospital_id") val hospitalId: String,
    @SerializedName("create_time") val createTime: String
)
