/*
 * Declares one GET of Sys/config, decoded into SystemConfigBean and delivered as LiveData of
 * ApiResponse.
 */
package com.solrinia.hsdoctor.http.api

import androidx.lifecycle.LiveData
import com.solrinia.hsdoctor.bean.SystemConfigBean
import com.solrinia.hsdoctor.network.bean.ApiResponse
import retrofit2.http.GET

interface AppConfigApi{

    @GET("Sys/config")
    fun getSystemConfig(): LiveData<ApiResponse<SystemConfigBean>>
}
