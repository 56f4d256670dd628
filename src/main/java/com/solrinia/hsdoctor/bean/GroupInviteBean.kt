package com.solrinia.hsdoctor.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * An invitation into a group; type 1 is accepted by joining, which refreshes the group list.
 */
class GroupInviteBean : Serializable {
    var id: Int = 0
    /**
     * To Java this is a plain field; it is null when the reply has no type.
     */
    @JvmField
    var type: Int? = null
    var name: String? = null
    var avatar: String? = null
    var remark: String? = null
    @SerializedName("job_name")
    var jobName: String? = null
    @SerializedName("hospital_name")
    var hospitalName: String? = null
    @SerializedName("hospital_office")
    var hospitalOffice: String? = null
}
