/*
 * Gson-mapped row for one doctor group. Its JSON keys map onto properties, and it carries an
 * itemType that defaults to the group row type, which lets it sit in the multi-type group adapter
 * without extra setup. The integer flags my_group and is_care are turned into booleans that decide
 * which buttons the adapter shows.
 */
package com.solrinia.hsdoctor.hospital.bean

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.google.gson.annotations.SerializedName

class HospitalDoctorGroupItem(
    var id: Int,
    @SerializedName("group_id") var groupId: Int,
    @SerializedName("job") var job: Int,
    @SerializedName("hospital_id") var hospitalId: Int,
    @SerializedName("office_id") var departmentId: Int,
    @SerializedName("group_name") var groupName: String,
    @SerializedName("user_name") var userName: String,
    @SerializedName("job_name") var jobName: String,
    @SerializedName("avatar") var avatar: String,
    @SerializedName("interaction_num") var interactionNum: Int,
    @SerializedName("active_num") var activeNum: Int,
    @SerializedName("new_member_num") var newMemberNum: Int,
    @SerializedName("auth_role") var authRole: Int,
    @SerializedName("my_group") var myGroup: Int,
    @SerializedName("group_doc") var groupDoc: Int,
    @SerializedName("group_nurse") var groupNurse: Int,
    @SerializedName("group_patient") var groupPatient: Int,
    @SerializedName("is_care") var care: Int = 0,
    override var itemType: Int = 22222
) : MultiItemEntity {
    /**
     * True only when care is exactly 1. The default 0, or any other value, counts as not followed.
     */
    val isFollowed: Boolean
        get() = care == 1

    /**
     * True only when myGroup is exactly 1. Any other value makes the adapter show only the join
     * button.
     */
    val isJoined: Boolean
        get() = myGroup == 1

    /**
     * Lists every mapped field except itemType, for logging.
     */
    override fun toString(): String {
        return "HospitalDoctorGroupItem(id=$id, groupId=$groupId, job=$job, hospitalId=$hospitalId, departmentId=$departmentId, groupName='$groupName', userName='$userName', jobName='$jobName', avatar='$avatar', interactionNum=$interactionNum, activeNum=$activeNum, newMemberNum=$newMemberNum, authRole=$authRole, myGroup=$myGroup, groupDoc=$groupDoc, groupNurse=$groupNurse, groupPatient=$groupPatient, care=$care)"
    }
}
