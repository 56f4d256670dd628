/*
 * Gson model whose properties are filled from the snake_case JSON keys named in their
 * @SerializedName annotations; datas is a mutable list of strings.
 */
package com.solrinia.hsdoctor.chronic_disease.bean.plan

import com.google.gson.annotations.SerializedName

data class SubsequentVisitData(
    @SerializedName("title_name")
    var titleName: String,
    @SerializedName("right_text")
    var rightText: String,
    @SerializedName("tips")
    var tips:String,
    @SerializedName("page_unit")
    var pageUnit:String,
    @SerializedName("datas")
    var datas: MutableList<String>
)
