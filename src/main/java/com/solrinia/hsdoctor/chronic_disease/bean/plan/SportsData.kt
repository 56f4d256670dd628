/*
 * Holds the exercise plan: a tip, a value and its unit taken from the title keys, and a list of
 * activities that may be null.
 */
package com.solrinia.hsdoctor.chronic_disease.bean.plan

import com.google.gson.annotations.SerializedName

data class SportsData
    (
    @SerializedName("tips")
    var tips: String, //小贴士
    @SerializedName("title_name")
    var value: String, //具体数值
    @SerializedName("title_suffix")
    var unit: String, //单位
    @SerializedName("list")
    var sportList: MutableList<SportsItem>?,

    )
