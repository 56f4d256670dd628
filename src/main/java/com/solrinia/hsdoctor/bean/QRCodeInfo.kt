package com.solrinia.hsdoctor.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A doctor's group QR code with the text shown beside it.
 */
class QRCodeInfo : Serializable {
    /**
     * Each field maps from its snake_case key and stays null when the reply lacks it.
     */
    @SerializedName("group_name")
    var groupName: String? = null
    @SerializedName("user_name")
    var userName: String? = null
    @SerializedName("hospital_name")
    var hospitalName: String? = null
    @SerializedName("qr_code")
    var qrCode: String? = null
    @SerializedName("qr_image_url")
    var qrImageUrl: String? = null
    var avatar: String? = null
}
