/*
 * Declares GET requests for static JSON files: a splash ad, a message config and several version
 * checks, each resolved against the base URL that Api passes for APPApi.
 */
package com.solrinia.hsdoctor.http.api

import androidx.lifecycle.LiveData
import com.solrinia.hsdoctor.bean.AppVersion
import com.solrinia.hsdoctor.bean.interaction.Emjios
import com.solrinia.hsdoctor.network.bean.ApiResponse
import retrofit2.http.GET

interface APPApi {

    /**
     * The body is typed Any, so the converter alone decides its runtime shape, and callers must
     * inspect it before use.
     */
    @GET("appconfig/splash/app_splash_ad_config.json")
    fun getSplashAd(): LiveData<ApiResponse<Any>>

    @GET("appconfig/message/custom-message-config.json")
    fun getMejioConfig():LiveData<ApiResponse<Emjios>>


    @GET("app_version_v2.json")
    fun checkVersion(): LiveData<ApiResponse<AppVersion>>

    @GET("app_version_v2_role2.json")
    fun checkVersionRole2(): LiveData<ApiResponse<AppVersion>>
    @GET("app_version_v2_role3.json")
    fun checkVersionRole3(): LiveData<ApiResponse<AppVersion>>
    @GET("update/check_version2.json")
    fun checkVersion2(): LiveData<ApiResponse<AppVersion>>

}
