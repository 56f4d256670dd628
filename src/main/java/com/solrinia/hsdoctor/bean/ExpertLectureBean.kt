package com.solrinia.hsdoctor.bean

import com.chad.library.adapter.base.entity.MultiItemEntity
import java.io.Serializable

/**
 * An article of the expert lectures list; the list's search header is an item of its own type.
 */
class ExpertLectureBean() : MultiItemEntity, Serializable {
    var id: String? = null
    var title: String? = null
    var image: String? = null
    var pushtime: String? = null
    var readnumber: Int = 0

    /**
     * 1002 marks an article row; the secondary constructor builds the search header with its own
     * type.
     */
    override var itemType: Int = 1002

    constructor(itemType: Int) : this() {
        this.itemType = itemType
    }
}
