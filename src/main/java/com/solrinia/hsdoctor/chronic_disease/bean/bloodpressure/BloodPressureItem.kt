/*
 * Gson-mapped blood pressure reading holding systolic and diastolic values, heart rate and the
 * measure time. It also carries a color string for each value, with a constructor default of
 * #3C414D.
 */
package com.solrinia.hsdoctor.chronic_disease.bean.bloodpressure

import com.google.gson.annotations.SerializedName

data class BloodPressureItem(
    @SerializedName("id")
    var dataId: Int,

    @SerializedName("user_id")
    var userId: Int,

    var sys: Int,//收缩压

    var dia: Int,//舒张压

    @SerializedName("heart_rate")
    var heartRate: Int,

    var week: String,

    var time1: String,

    var time2: String,

    var time3: String,

    @SerializedName("is_show_mark")
    var isShowMark: Int,

    @SerializedName("measure_time")
    var measureTime: String,

    @SerializedName("blood_pressure_sys_color")
    var bloodPressureSysColor: String = "#3C414D",

    @SerializedName("blood_pressure_dia_color")
    var bloodPressureDiaColor: String = "#3C414D",

    @SerializedName("bpm_color")
    var bpmColor: String = "#3C414D"
) {
    /**
     * Splits on spaces and keeps the first piece, which is the date part of a "date time" string.
     * If measureTime contains no space, the whole string is returned.
     */
    fun getRecordYMD(): String {
        return measureTime.split(" ")[0]
    }
}
