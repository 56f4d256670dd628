package com.solrinia.hsdoctor.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * One reading: recordAt is "yyyy-MM-dd HH:mm:ss", userMealFlag the meal period code as text.
 */
class BloodSugarInfo : Serializable {
    /**
     * Empty text, not null, when the reply lacks the key.
     */
    @SerializedName("record_at")
    var recordAt: String = ""
    var value: String = ""
    @SerializedName("user_meal_flag")
    var userMealFlag: String? = null
}
