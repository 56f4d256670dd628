/*
 * Posts a one-key login with token and access_token as non-null form fields and decodes the reply
 * into LoginInfo.
 */
package com.solrinia.hsdoctor.http.api

import androidx.lifecycle.LiveData
import com.solrinia.hsdoctor.bean.LoginInfo
import com.solrinia.hsdoctor.network.bean.ApiResponse
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface LoginApi{

    @POST("User/oneKeyLogin")
    @FormUrlEncoded
    fun quickLogin(@Field("token") token: String,
                   @Field("access_token") access_token: String):LiveData<ApiResponse<LoginInfo>>
}
