/*
 * Fetches one user's info by GET HealthPlan/userInfo with an id query, decoded into GroupMemberV2.
 * GroupApi reads the same path as a map.
 */
package com.solrinia.hsdoctor.http.api

import androidx.lifecycle.LiveData
import com.solrinia.hsdoctor.common.bean.group.GroupMemberV2
import com.solrinia.hsdoctor.network.bean.ApiResponse
import retrofit2.http.GET
import retrofit2.http.Query

interface HealthPlanApi{

    @GET("HealthPlan/userInfo")
    fun userInfo(@Query("id") id: String):LiveData<ApiResponse<GroupMemberV2>>

}
