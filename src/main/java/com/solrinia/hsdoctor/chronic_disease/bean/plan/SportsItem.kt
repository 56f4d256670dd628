/*
 * Describes one activity by name, with its calories and time kept as strings.
 */
package com.solrinia.hsdoctor.chronic_disease.bean.plan

import com.google.gson.annotations.SerializedName

data class SportsItem
(
    @SerializedName("name")
    var name: String,
    @SerializedName("kilocalorie")
    var kilocalorie: String,
    @SerializedName("time")
    var time: String,
)
