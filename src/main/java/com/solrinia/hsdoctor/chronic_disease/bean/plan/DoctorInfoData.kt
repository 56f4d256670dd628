/*
 * Holds a doctor's name, avatar, Yunxin account ID and hospital, read by Gson from the
 * doctor_-prefixed JSON keys.
 */
package com.solrinia.hsdoctor.chronic_disease.bean.plan

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class DoctorInfoData(
        @Expose
        @SerializedName("doctor_name")       //姓名
        var doctorName: String,
        @Expose
        @SerializedName("doctor_avatar")
        var doctorAvatar: String,
        @Expose                              //YUNXINACCID
        @SerializedName("doctor_yunxin_accid")
        var doctorYunxinAccid: String,
        @Expose
        @SerializedName("doctor_hospital")
        var doctorHospital: String) {
}
