/*
 * Holds one food entry of a diet plan, read by Gson from the name, gram and food_title keys.
 */
package com.solrinia.hsdoctor.chronic_disease.bean.plan

import com.google.gson.annotations.SerializedName

/**
 * The gram amount is kept as a String, so it is stored exactly as sent.
 */
data class DietaryItem(
        @SerializedName("name")
        var name: String,
        @SerializedName("gram")
        var gram: String,
        @SerializedName("food_title")
        var foodTitle: String) {
}
