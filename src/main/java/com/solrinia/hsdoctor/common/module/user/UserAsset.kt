/*
 * Gson-mapped holder for a user's account balances and coupon count; every field is nullable and
 * stays null when its JSON key is absent.
 */
package com.solrinia.hsdoctor.common.module.user

import com.google.gson.annotations.SerializedName

class UserAsset {
    @SerializedName("user_id")
    var userId: Int? = null
    @SerializedName("wallet_remain")
    var walletRemain: Float? = null
    @SerializedName("coin_remain")
    var coinRemain: Int? = null
    @SerializedName("wallet_present")
    var walletPresent: String? = null
    @SerializedName("wallet_total")
    var walletTotal: String? = null
    @SerializedName("wallet_recharge")
    var walletRecharge: String? = null
    @SerializedName("coupon_num")
    var couponNum: Int? = null
}
