/*
 * Holds one day's medication records as Gson reads them.
 */
package com.solrinia.hsdoctor.chronic_disease.bean.medicationrecord

import com.google.gson.annotations.SerializedName

data class MedicationRecordDaily(
    @SerializedName("record_at")
    var recordTime: String,
    var week: String,
    @SerializedName("dosage")
    var mealText: String,
    var list: List<MedicationRecordItem>
) {

    /**
     * Returns recordTime up to its first space, or all of it when it has none.
     */
    fun getRecordYMD():String{
        return recordTime.split(" ")[0]
    }
}
