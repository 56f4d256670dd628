/*
 * Describes one staff member of a group: user, job, messaging account, role and avatar, mapped
 * from snake_case JSON keys through Gson.
 */
package com.solrinia.hsdoctor.hospital.bean

import com.google.gson.annotations.SerializedName

/**
 * Only id has no SerializedName, so Gson reads it from the JSON key id.
 */
class HospitalNurseItem(
        var id: Int,
        @SerializedName("user_id")
        var userId: Int,
        @SerializedName("user_name")
        var userName: String,
        @SerializedName("group_id")
        var groupId: Int,
        @SerializedName("job_name")
        var jobName: String,
        @SerializedName("yunxin_accid")
        var yunxinAccid: String,
        @SerializedName("auth_role")
        var authRole: Int,
        @SerializedName("avatar")
        var avatar: String
) {
    /**
     * String fields are printed in quotes, so empty values stay visible in logs.
     */
    override fun toString(): String {
        return "HospitalNurseItem(id=$id, userId=$userId, userName='$userName', groupId=$groupId, jobName='$jobName', yunxinAccid='$yunxinAccid', authRole=$authRole, avatar='$avatar')"
    }


}
