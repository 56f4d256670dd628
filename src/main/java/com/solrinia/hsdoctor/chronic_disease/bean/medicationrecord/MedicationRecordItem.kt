/*
 * Holds one medication record as Gson reads it: snake_case JSON keys map onto camelCase fields,
 * and the JSON key dosage lands in mealText, as it does in the daily record.
 */
package com.solrinia.hsdoctor.chronic_disease.bean.medicationrecord

import com.google.gson.annotations.SerializedName

data class MedicationRecordItem(
    var id: Int,

    @SerializedName("user_id")
    var userId: Int,

    @SerializedName("cate_id")
    var cateId: Int,
    @SerializedName("cate_name")
    var cateName: String,

    @SerializedName("medicine_id")
    var medicineId: Int,
    @SerializedName("medicine_name")
    var medicineName: String,

    var type: String,
    @SerializedName("dosage")
    var mealText: String,

    @SerializedName("dose")
    var dose: Int,
    @SerializedName("dose_text")
    var doseText: String,

    @SerializedName("record_at")
    var recordTime: String
)
