/*
 * Carries blood-sugar chart data read through Gson: average and label strings, x-axis labels,
 * per-meal averages with colours, nested value series, per-slot readings and an all-data block.
 */
package com.solrinia.hsdoctor.chronic_disease.bean.index

import com.google.gson.annotations.SerializedName

data class ChartData (
    @SerializedName("average_low") var averageLow : String ="",
    @SerializedName("average_high") var averageHigh : String = "",
    @SerializedName("average_normal") var averageNormal : String = "",
    @SerializedName("low_text") var lowText : String = "",
    @SerializedName("high_text") var highText : String = "",
    @SerializedName("normal_text") var normalText : String = "",
    @SerializedName("average_text") var averageText : String = "",
    @SerializedName("xaxis") var xaxis : MutableList<String>,
    @SerializedName("meal_average") var mealAverage: MutableList<Float>,
    var mealAverageColor: MutableList<String>,
    @SerializedName("value") var value : MutableList<MutableList<Float>>,
    @SerializedName("values") var values: BloodSugarMeal,
    @SerializedName("all") var all : BloodSugarAllData
) {
    override fun toString(): String {
        // Prints only averageText, xaxis, value and values under the label ChatData, leaving the
        // other fields out of logs.
        return "ChatData(averageText='$averageText', xaxis=$xaxis, value=$value, values=$values)"
    }
}
