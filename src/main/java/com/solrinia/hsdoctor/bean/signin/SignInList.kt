package com.solrinia.hsdoctor.bean.signin

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The sign-in calendar: its days, today's state and the reward rule.
 */
class SignInList : Serializable {
    var title: String? = null
    var days: List<Day>? = null
    var rule: Rule? = null
    var today: String? = null

    /**
     * status 1 to 4 picks the day's style; 3 is the day that can be signed now.
     */
    class Day : MultiItemEntity, Serializable {
        var title: String? = null
        var status: Int = 0
        @SerializedName("status_text")
        var statusText: String? = null
        @SerializedName("coin_val")
        var coinVal: Int = 0
        @SerializedName("coupon_val")
        var couponVal: Int = 0

        override val itemType: Int
            get() = 1001
    }

    class Rule : Serializable {
        @SerializedName("coin_val")
        var coinVal: Int = 0
        @SerializedName("coupon_val")
        var couponVal: Int = 0
    }
}
