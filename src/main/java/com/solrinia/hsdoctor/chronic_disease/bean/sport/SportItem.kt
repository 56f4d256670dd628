/*
 * Gson model of one sport entry inside a SportDaily's list. Each field maps to the JSON key of the
 * same name unless @SerializedName renames it.
 */
package com.solrinia.hsdoctor.chronic_disease.bean.sport

import com.google.gson.annotations.SerializedName

/**
 * Steps, distance and calorie are kept as strings, not numbers.
 */
data class SportItem(
        var id: Int,
        @SerializedName("config_id")
        var configId: Int,
        var name: String,
        var unit: String,
        var values: String,
        var time: String,
        var steps: String,
        var day: String,

        var distance: String,
        var calorie: String,
        @SerializedName("distance_text")
        var distanceText: String,
        @SerializedName("calorie_text")
        var calorieText: String

)
