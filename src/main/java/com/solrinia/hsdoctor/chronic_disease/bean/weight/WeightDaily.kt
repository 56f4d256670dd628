/*
 * Holds one Gson-mapped weight record, renaming JSON "id" and "record_time", and returns the text
 * before the first space of its record time.
 */
package com.solrinia.hsdoctor.chronic_disease.bean.weight

import com.google.gson.annotations.SerializedName

data class WeightDaily (
    @SerializedName("id")
    var dataId: Int,
    var height: String,
    var weight: String,
    var bmi: String,
    var week: String,
    var time: String,
    @SerializedName("record_time")
    var recordTime: String
) {
    fun getRecordYMD(): String {
        val arrDateTime: List<String> = recordTime.split(" ")
        // If recordTime has no space, the whole string is returned; for example, "a b" gives "a".
        return if (arrDateTime.size > 0) arrDateTime[0] else ""
    }
}
