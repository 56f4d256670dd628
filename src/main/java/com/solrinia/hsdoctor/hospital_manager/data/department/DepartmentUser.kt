/*
 * Gson-mapped user row that reports item type 1003 to a multi-type adapter. When it is built in
 * Kotlin without them, avatar and position name take fixed default values.
 */
package com.solrinia.hsdoctor.hospital_manager.data.department

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.google.gson.annotations.SerializedName

data class DepartmentUser(
    @SerializedName("user_name")
    var userName: String,
    @SerializedName("user_avatar")
    var userAvatar: String? = "https://pics6.baidu.com/feed/e1fe9925bc315c60790f314cabd172174854775b.jpeg?token=6aae5e8ca953a31b73aea50595065208&s=1C2DC614D7BBE1CC0062954A030050B9",
    @SerializedName("position_name")
    var positionName: String = "测试"
) : MultiItemEntity {
    override val itemType: Int get() {
        return 1003
    }
}
