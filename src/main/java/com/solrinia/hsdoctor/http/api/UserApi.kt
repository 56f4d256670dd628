/*
 * Reads and updates user info and handles the sign-in list. Both user/getInfo and user/setInfo are
 * reached in two request forms.
 */
package com.solrinia.hsdoctor.http.api

import androidx.lifecycle.LiveData
import com.solrinia.hsdoctor.bean.UserInfo
import com.solrinia.hsdoctor.common.module.signin.SignInList
import com.solrinia.hsdoctor.network.bean.ApiResponse
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST

interface UserApi{

    /**
     * Adds the static header showLoading: true to every request of this method.
     */
    @GET("user/getInfo")
    @Headers("showLoading: true")
    fun getUserInfo(): LiveData<ApiResponse<UserInfo>>

    @POST("user/getInfo")
    @FormUrlEncoded
    fun getUserInfoByYunxinId(@Field("yunxin_accid") user_id: String): LiveData<ApiResponse<UserInfo>>


    @POST("user/setInfo")
    @FormUrlEncoded
    fun setUserInfo(@FieldMap params: Map<String, @JvmSuppressWildcards Any>):LiveData<ApiResponse<UserInfo>>

    /**
     * Uses the same path as setUserInfo, but sends a caller-built raw body instead of form fields.
     */
    @POST("user/setInfo")
    fun setUserSign(@Body body: RequestBody):LiveData<ApiResponse<UserInfo>>

    /**
     * Both sign-in calls POST an empty body and decode the reply into SignInList.
     */
    @POST("Act/signList")
    fun getSignInList(): LiveData<ApiResponse<SignInList>>

    @POST("Act/signIn")
    fun signIn(): LiveData<ApiResponse<SignInList>>

}
