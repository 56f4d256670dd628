/*
 * Holds a diet plan read by Gson: a title with its suffix, tips, a table header with its row data,
 * and a list of food items.
 */
package com.solrinia.hsdoctor.chronic_disease.bean.plan

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class DietaryData(
        @SerializedName("tips")
        var tips: String,
        @SerializedName("title_name")
        var value: String,
        @SerializedName("title_suffix")
        var unit: String,
        @Expose
        @SerializedName("table_header")
        var tableHeader: List<String>,
        @Expose
        @SerializedName("datas")
        var datas: List<String>,
        @Expose
        @SerializedName("list")
        var dietaryList: MutableList<DietaryItem>?
) {
}
