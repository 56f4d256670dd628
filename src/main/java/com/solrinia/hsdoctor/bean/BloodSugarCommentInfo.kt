package com.solrinia.hsdoctor.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A doctor's comment on a shared blood sugar record.
 */
class BloodSugarCommentInfo : Serializable {
    var id: String? = null
    var content: String? = null
    /**
     * Read from the snake_case keys doctor_user_name and doctor_avatar.
     */
    @SerializedName("doctor_user_name")
    var doctorUserName: String? = null
    @SerializedName("doctor_avatar")
    var doctorAvatar: String? = null
}
