/*
 * Gson model for one user in a relatives group, whose fields default to 0 or empty strings when
 * their keys are missing.
 */
package com.solrinia.hsdoctor.common.bean.group

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 亲友人群中的用户信息
 */
class GroupRelatives : Serializable {
    val id: Int = 0
    @SerializedName("user_name")
    var userName: String = "" // 用户名
    @SerializedName("relatives_title")
    var relativesLable: String = ""//关系
    @SerializedName("yunxin_accid")
    var yunxinAccid: String = "" // 用户云信accid
}
