package com.solrinia.hsdoctor.bean.interaction

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * A member ranked in an interaction; isChecked marks the one picked for a star.
 */
class InteractionStarReward : MultiItemEntity {
    var user_id: Int = 0
    var index: Int = 0
    var username: String? = null
    var avatar: String? = null
    var interaction_sum: Int = 0
    var coin: Int = 0
    var coupon: Int = 0
    /**
     * Starts false, so no member is picked until one is marked.
     */
    var isChecked: Boolean = false

    /**
     * Every ranked member uses row type 1001.
     */
    override val itemType: Int
        get() = 1001
}
