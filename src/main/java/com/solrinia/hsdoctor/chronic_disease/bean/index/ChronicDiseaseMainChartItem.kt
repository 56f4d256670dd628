/*
 * Describes one chart row for a multi-type list adapter; Gson maps the JSON keys right_text and
 * data onto rightText and data.
 */
package com.solrinia.hsdoctor.chronic_disease.bean.index

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.google.gson.annotations.SerializedName

class ChronicDiseaseMainChartItem : MultiItemEntity {
    var type = 0
    var title = ""
    @SerializedName("right_text")
    var rightText = ""
    @SerializedName("data")
    var data: ChartData? = null

    constructor() {}
    constructor(type: Int, title: String, rightText: String) {
        this.type = type
        this.title = title
        this.rightText = rightText
    }

    /**
     * Returns type unchanged, so the value set directly or through the three-argument constructor
     * picks this row's layout in the adapter.
     */
    override val itemType: Int get() {
        return type
    }

    override fun toString(): String {
        return "ChronicDiseaseMainChartItem(type=$type, title='$title', rightText='$rightText', data=$data, itemType=$itemType)"
    }


}
