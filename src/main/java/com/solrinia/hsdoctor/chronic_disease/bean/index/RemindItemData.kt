/*
 * Describes one reminder row; Gson fills args from the JSON key url, and the adapter picks its
 * layout from viewType, not type.
 */
package com.solrinia.hsdoctor.chronic_disease.bean.index

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.google.gson.annotations.SerializedName

data class RemindItemData(
    var text: String,
    @SerializedName("url")
    var args: MutableMap<String, String>?,
    var state: Int,
    var type: Int,
    var viewType: Int,
    var title: String,
    var label: String
) :
    MultiItemEntity {
    override val itemType: Int get() {
        return viewType
    }

}
