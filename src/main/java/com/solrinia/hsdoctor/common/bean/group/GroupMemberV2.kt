/*
 * Holds one group member as Gson reads it from snake_case JSON keys, and turns the name and id
 * into display strings. Being Serializable, the whole object can be written out and restored as
 * one unit.
 */
package com.solrinia.hsdoctor.common.bean.group

import android.text.TextUtils
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class GroupMemberV2 (
        @SerializedName("id")
        var id: Int,
        @SerializedName("role")
        var role: Int,
        @SerializedName("username")
        var userName: String,
        @SerializedName("phone")
        var phone: String,
        @SerializedName("gender")
        var gender: Int,
        @SerializedName("avatar")
        var avatar: String,
        @SerializedName("birthday")
        var birthday: String,
        @SerializedName("age")
        var age: Int,
        @SerializedName("user_diabetes_type")
        var userDiabetesType: Int,
        @SerializedName("user_HB")
        var userHB: String
) : Serializable{

    /**
     * TextUtils.isEmpty also treats null as empty, and Gson can leave null in this non-null field
     * when the key is missing, so callers always get a String.
     */
    fun getUserNameStr(): String{
        return if (TextUtils.isEmpty(userName)) "" else userName
    }

    fun getIdStr(): String{
        // Gives the id in decimal text, so 42 becomes "42".
        return "" + id.toString()
    }

    // 1=男 2=女，其他返回空串
    fun getGenderStr() :String{
        return if(gender == 1) "男" else if(gender == 2) "女" else ""
    }

    override fun toString(): String {
        return "GroupMemberV2(id=$id, role=$role, userName='$userName', phone='$phone', gender=$gender, avatar='$avatar', birthday='$birthday', age=$age, userDiabetesType=$userDiabetesType, userHB='$userHB')"
    }

}
