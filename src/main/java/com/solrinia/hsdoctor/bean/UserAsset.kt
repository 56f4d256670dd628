/*
 * Asset balances for a user, parsed by Gson from snake_case keys on top of BaseBean.
 */
package com.solrinia.hsdoctor.bean

import com.google.gson.annotations.SerializedName
import com.jy.baselibrary.base.BaseBean

class UserAsset : BaseBean<UserAsset>() {
    @SerializedName("user_id")
    var userId: Int? = null


    @SerializedName("coin_remain")
    var coinRemain: Int? = null

    @SerializedName("coupon_num")
    var couponNum: Int? = null

    @SerializedName("wallet_present")
    var walletPresent: String? = null

    @SerializedName("wallet_recharge")
    var walletRecharge: String? = null

    /**
     * This is the only wallet amount parsed as a number; the others stay strings.
     */
    @SerializedName("wallet_remain")
    var walletRemain: Float? = null

    @SerializedName("wallet_total")
    var walletTotal: String? = null
}
