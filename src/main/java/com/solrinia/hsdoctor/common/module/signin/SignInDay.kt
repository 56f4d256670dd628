package com.solrinia.hsdoctor.common.module.signin

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * One day of the sign-in calendar; status 1 to 4 picks its style, 3 is the day that can be signed now.
 */
class SignInDay : MultiItemEntity, Serializable {
    var title: String? = null
    var status: Int = 0
    @SerializedName("status_text")
    var statusText: String? = null
    /**
     * The rewards default to 0 when the reply omits them.
     */
    @SerializedName("coin_val")
    var coinVal: Int = 0
    @SerializedName("coupon_val")
    var couponVal: Int = 0

    /**
     * Every day cell uses row type 1001.
     */
    override val itemType: Int
        get() = 1001
}
