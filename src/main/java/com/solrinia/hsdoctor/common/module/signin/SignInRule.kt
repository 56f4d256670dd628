/*
 * Sign-in reward rule whose snake_case JSON keys map onto camelCase fields and whose numbers
 * default to 0.
 */
package com.solrinia.hsdoctor.common.module.signin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class SignInRule : Serializable {

    @SerializedName("coin_val")
    var coinVal : Int = 0
    @SerializedName("coupon_val")
    var couponVal : Int  = 0
    @SerializedName("award_name")
    var  awardName : String? = null
    @SerializedName("award_id")
    var awardId : Int  = 0
    var  num : Int  = 0

}
