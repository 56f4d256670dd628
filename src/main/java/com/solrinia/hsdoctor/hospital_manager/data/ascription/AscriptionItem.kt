/*
 * Holds one person or hospital row as Gson reads it from JSON. SerializedName maps the snake_case
 * keys to camelCase properties. As a MultiItemEntity, the row's type decides which adapter layout
 * it gets.
 */
package com.solrinia.hsdoctor.hospital_manager.data.ascription

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.google.gson.annotations.SerializedName

/**
 * Only hospitalConsortiumName is declared nullable, and the ascription adapter shows a placeholder
 * when it is null or empty.
 */
data class AscriptionItem(
    var type: Int,
    var name: String,
    var avatar: String,
    var label: String,
    @SerializedName("hospital_name")
    var hospitalName: String,
    @SerializedName("hospital_id")
    var hospitalId: String,
    @SerializedName("department_name")
    var departmentName: String,
    @SerializedName("department_id")
    var departmentId: String,
    var role: Int,
    @SerializedName("group_member_total")
    var groupMemberTotal: Int,
    @SerializedName("group_name")
    var groupName: String,
    @SerializedName("group_id")
    var groupId: String,
    @SerializedName("group_tid")
    var groupTid: String,
    @SerializedName("follow_state")
    var followState: Int,
    @SerializedName("user_id")
    var userId: String,
    @SerializedName("yunxin_accid")
    var yunxinAccid: String,
    @SerializedName("location_text")
    var locationText: String,
    @SerializedName("hospital_consortium_name")
    var hospitalConsortiumName: String?
) : MultiItemEntity {
    /**
     * Returns type unchanged, so a value such as 1003 selects the hospital layout.
     */
    override val itemType: Int
        get() = type
}
