package com.solrinia.hsdoctor.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A period's readings with their summary: the shares above (red), below (blue) and within
 * (green) range as text, the counts of high, of low and of all readings, and the rate.
 */
class BloodSugarBean : Serializable {
    /**
     * Starts empty, so a reply without a list reads as no readings.
     */
    var list: List<BloodSugarInfo> = ArrayList()
    var red: String? = null
    var blue: String? = null
    var green: String? = null
    /**
     * The counts stay 0 when their keys are absent.
     */
    @SerializedName("red_count")
    var redCount: Int = 0
    @SerializedName("blue_count")
    var blueCount: Int = 0
    var count: Int = 0
    var rate: String? = null
}
