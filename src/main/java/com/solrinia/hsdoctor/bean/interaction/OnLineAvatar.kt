package com.solrinia.hsdoctor.bean.interaction

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * A member present in a group interaction, shown by name and avatar.
 */
class OnLineAvatar : MultiItemEntity {
    var id: Int? = null
    var username: String? = null
    var avatar: String? = null

    /**
     * Every member row uses type 1001, so the list has one row type.
     */
    override val itemType: Int
        get() = 1001
}
