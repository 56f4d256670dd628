/*
 * Gson maps each snake_case JSON key to its field through SerializedName. The fields without the
 * annotation, type, dosage and dose, use their own names as keys.
 */
package com.solrinia.hsdoctor.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * One dose taken, as listed and as sent when a doctor records it.
 */
class MedicineRecordBean : Serializable {
    @SerializedName("user_id")
    var userId: String? = null
    @SerializedName("doctor_id")
    var doctorId: String? = null
    @SerializedName("cate_id")
    var cateId: String? = null
    @SerializedName("cate_name")
    var cateName: String? = null
    @SerializedName("medicine_id")
    var medicineId: String? = null
    @SerializedName("medicine_name")
    var medicineName: String? = null
    var type: String? = null
    var dosage: String? = null
    var dose: String? = null
    /**
     * The record time is read and written as plain text; nothing here checks its format.
     */
    @SerializedName("record_at")
    var recordAt: String? = null
}
