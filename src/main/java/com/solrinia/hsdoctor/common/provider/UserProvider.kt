/*
 * Process-wide reader of the cached user profile. init stores a context and loads the JSON cached
 * under key_user_info. Each getter then looks up one key, either at the top level or in the nested
 * doctor or sign object, and returns a fixed fallback when the key is absent. Getters never reread
 * the cache, so call refresh after the cache changes.
 */
package com.solrinia.hsdoctor.common.provider

import android.content.Context
import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.jy.baselibrary.utils.JYSpTool
import kotlin.LazyThreadSafetyMode

class UserProvider private constructor() {
    private var context: Context? = null

    /**
     * Never left uninitialized, because the init block sets an empty object; getters called before
     * init therefore return their fallbacks.
     */
    private lateinit var userInfo: JSONObject

    init {
        userInfo = JSONObject()
    }

    fun init(context: Context) {
        this.context = context
        refresh()
    }

    /**
     * 刷新用户数据
     */
    fun refresh() {
        val info = JYSpTool.readJSONCache(context, "key_user_info")
        // An empty or missing cache leaves the previous object in place, so refresh cannot clear
        // data that was already loaded.
        if (!TextUtils.isEmpty(info)) {
            userInfo = JSON.parseObject(info)
        }
    }

    fun getUserId(): Int {
        if (userInfo.containsKey("id")) {
            return userInfo.getInteger("id")
        }
        return 0
    }

    fun getUserName(): String {
        if (userInfo.containsKey("username")) {
            return userInfo.getString("username")
        }
        return ""
    }

    /**
     * 获取用户头像
     */
    fun getUserAvatar(): String {
        if (userInfo.containsKey("avatar")) {
            return userInfo.getString("avatar")
        }
        return ""
    }


    fun getUserRole(): Int {
        if (userInfo.containsKey("role")) {
            return userInfo.getInteger("role")
        }
        // An absent role falls back to 1, unlike the numeric getters that return 0.
        return 1
    }

    fun getUserPhone(): String {
        if (userInfo.containsKey("phone")) {
            return userInfo.getString("phone")
        }
        return ""
    }

    fun getUserYunxinAccid(): String {
        if (userInfo.containsKey("yunxin_accid")) {
            return userInfo.getString("yunxin_accid")
        }
        return ""
    }

    /**
     * 获取医生信息-获取所属医院名
     */
    fun getUserHospitalName(): String {
        if (userInfo.containsKey("doctor")) {
            // The hospital fields come from the nested doctor object, not from the top level of
            // the profile.
            val jsonObject = userInfo.getJSONObject("doctor")
            if (jsonObject != null) {
                return jsonObject.getString("hospital_name")
            }
        }
        return ""
    }

    /**
     * 获取医生信息 -获取所属医院id
     */
    fun getUserHospitalId(): String {
        if (userInfo.containsKey("doctor")) {
            val jsonObject = userInfo.getJSONObject("doctor")
            if (jsonObject != null) {
                return jsonObject.getString("hospital_id")

            }
        }
        return ""
    }


    /**
     * 获取用户体重
     */
    fun getUserWeight(): Int {
        if (userInfo.containsKey("sign")) {
            val jsonObject = userInfo.getJSONObject("sign")
            // Like the doctor getters, a "sign" key holding null yields the fallback.
            if (jsonObject != null && jsonObject.containsKey("weight")) {
                return jsonObject.getInteger("weight")
            }
        }
        return 0
    }

    /**
     * 获取用户身高
     */
    fun getUserHeight(): Int {
        if (userInfo.containsKey("sign")) {
            val jsonObject = userInfo.getJSONObject("sign")
            if (jsonObject != null && jsonObject.containsKey("height")) {
                return jsonObject.getInteger("height")
            }
        }
        return 0
    }



    /**
     * Kotlin callers also read these as properties.
     */
    val userId: Int
        @JvmName("userIdProperty") get() = getUserId()

    val userName: String
        @JvmName("userNameProperty") get() = getUserName()

    val userAvatar: String
        @JvmName("userAvatarProperty") get() = getUserAvatar()

    companion object {
        val instance: UserProvider
            // Renamed for the same reason. Java callers use getInstance(), and Kotlin callers can
            // use either form; both return the one lazily built object.
            @JvmName("instanceProperty") get() = holder

        private val holder: UserProvider by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { UserProvider() }

        fun getInstance(): UserProvider = holder
    }
}
