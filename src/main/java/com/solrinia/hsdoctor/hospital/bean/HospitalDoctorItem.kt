/*
 * Gson-mapped doctor record holding identity, job, avatar, group count and a yunxin account id,
 * with field names taken from the JSON keys.
 */
package com.solrinia.hsdoctor.hospital.bean

import com.google.gson.annotations.SerializedName

class HospitalDoctorItem(
    var id: Int,
    @SerializedName("group_id") var groupId: Int,
    @SerializedName("job") var job: Int,
    @SerializedName("user_name") var userName: String,
    @SerializedName("job_name") var jobName: String,
    @SerializedName("avatar") var avatar: String,
    @SerializedName("yunxin_accid") var yunxinAccid: String,
    @SerializedName("group_num") var groupTotal: Int
) {
    /**
     * The log output labels the object DoctorGroupInfo, not the class name, so search logs for
     * that label.
     */
    override fun toString(): String {
        return "DoctorGroupInfo(id=$id, groupId=$groupId, job=$job, userName='$userName', jobName='$jobName', avatar='$avatar', yunxinAccid='$yunxinAccid', groupTotal=$groupTotal)"
    }
}
