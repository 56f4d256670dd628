/*
 * Holds the chronic-disease home page data that Gson maps from JSON using the SerializedName keys:
 * height and weight, step activity, the latest blood sugar and blood pressure readings with their
 * color values, chart items and reminders. Three integer flags control which measurement blocks
 * are shown, and the helper methods turn each flag into a boolean.
 */
package com.solrinia.hsdoctor.chronic_disease.bean.index

import com.google.gson.annotations.SerializedName

/**
 * Readings such as height, weight, bmi, distance and calorie are typed as strings, not numbers.
 * Only the four reminder fields are nullable, so a missing reminder reaches callers as null.
 */
data class ChronicDiseaseMainData(
        @SerializedName("is_height")
        var heightWeightFlag: Int,
        @SerializedName("height")
        var height: String,
        @SerializedName("weight")
        var weight: String,
        @SerializedName("bmi")
        var bmi: String,
        @SerializedName("step")
        var step: Int = 0,
        @SerializedName("distance")
        var distance: String,
        @SerializedName("calorie")
        var calorie: String,
        @SerializedName("is_blood_sugar")
        var bloodSugarFlag: Int,
        @SerializedName("new_blood_sugar")
        var newBloodSugar: String,
        @SerializedName("blood_sugar_color")
        var bloodSugarColor: String,
        @SerializedName("meal_text")
        var mealText: String,
        @SerializedName("blood_sugar_time")
        var bloodSugarTime: String,
        @SerializedName("blood_sugar_date")
        var bloodSugarDate: String,
        @SerializedName("is_blood_pressure")
        var bloodPressureFlag: Int,
        @SerializedName("new_blood_pressure")
        var newBloodPressure: String,
        @SerializedName("blood_pressure_color")
        var bloodPressureColor: String,
        @SerializedName("bpm")
        var bpm: String,
        @SerializedName("blood_pressure_time")
        var bloodPressureTime: String,
        @SerializedName("blood_pressure_date")
        var bloodPressureDate: String,
        @SerializedName("blood_pressure_id")
        var bloodPressureId: String,

        @SerializedName("chart_datas")
        var chartDatas: MutableList<ChronicDiseaseMainChartItem> = mutableListOf(),

        @SerializedName("measure_remind")
        var measureRemind: String?,
        @SerializedName("pressure_remind")
        var pressureRemind: String?,
        @SerializedName("medication_remind")
        var medicationRemind: MutableList<RemindItemData>?,
        @SerializedName("examination_remind")
        var examinationRemind: RemindItemData?) {
    /**
     * 标志位为 1 时显示对应的测量数据
     */
    fun isShowBloodSugarInfo() = bloodSugarFlag == 1

    // True only when bloodPressureFlag is exactly 1; 0, 2 or any other value gives false.
    fun isShowBloodPressureInfo() = bloodPressureFlag == 1

    // Same check for heightWeightFlag: a value of 1 gives true, and a value of 0 gives false.
    fun isShowHeightWeightInfo() = heightWeightFlag == 1
}
