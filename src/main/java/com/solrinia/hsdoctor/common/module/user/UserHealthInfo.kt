/*
 * Gson-mapped health profile of a user: body measurements, diabetes type, medication flags, and
 * diagnosis age and date.
 */
package com.solrinia.hsdoctor.common.module.user

import com.google.gson.annotations.SerializedName

class UserHealthInfo {
    var id: Int = 0
    var weight: String? = null
    var height: String? = null
    @SerializedName("diabetes_type")
    var diabetesType: Int = 0
    /**
     * Starts at 2, and keeps that value when the JSON has no use_ri key; useOralDrug behaves the
     * same way.
     */
    @SerializedName("use_ri")
    var useRi: Int = 2
    @SerializedName("use_oral_drug")
    var useOralDrug: Int = 2
    @SerializedName("confirm_age")
    var confirmAge: String? = null
    @SerializedName("confirm_date")
    var confirmDate: String? = null
}
