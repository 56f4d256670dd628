package com.solrinia.hsdoctor.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Reply of the one-key login: the token the app then keeps as its access token.
 */
class LoginInfo : Serializable {
    /**
     * Read from access_token; null when the reply lacks it.
     */
    @SerializedName("access_token")
    var accessToken: String? = null
}
