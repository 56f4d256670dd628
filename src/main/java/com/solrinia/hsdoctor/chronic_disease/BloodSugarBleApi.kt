/*
 * Retrofit declarations for binding blood meters and for saving, listing and deleting blood-sugar
 * records and settings. Every call is a form-encoded POST whose result is a LiveData of
 * ApiResponse, so the Retrofit instance needs a call adapter that produces LiveData. Each request
 * body is made of the annotated fields.
 */
package com.solrinia.hsdoctor.chronic_disease

import androidx.lifecycle.LiveData

import com.jy.baselibrary.http.CRMBaseResponseList
import com.solrinia.hsdoctor.chronic_disease.bean.BloodMeterInfo
import com.solrinia.hsdoctor.chronic_disease.bean.record.BloodConfig
import com.solrinia.hsdoctor.chronic_disease.bean.record.BloodRecordList
import com.solrinia.hsdoctor.chronic_disease.bean.report.BloodSugraReport
import com.solrinia.hsdoctor.network.bean.ApiResponse

import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface BloodSugarBleApi {
    @POST("group/getBloodMeter")
    @FormUrlEncoded
    fun getBloodMeter(
        @Field("user_id") user_id: Int,
    ): LiveData<ApiResponse<CRMBaseResponseList<BloodMeterInfo>>>;


    @POST("group/addBloodMeter")
    @FormUrlEncoded
    fun addBloodMeter(
        @Field("user_id") user_id: Int,
        @Field("type") type: Int,
        @Field("meterSn") meterSn: String?,
        @Field("meterName") meterName: String,
        @Field("meterFirmware") meterFirmware: String?,
        @Field("deviceId") deviceId: String?
    ): LiveData<ApiResponse<Any>>;

    /**
     * This posts to the same path with the same fields as addBloodMeter, so the two requests are
     * identical on the wire.
     */
    @POST("group/addBloodMeter")
    @FormUrlEncoded
    fun updateBloodMeter(
        @Field("user_id") user_id: Int,
        @Field("type") type: Int,
        @Field("meterSn") meterSn: String?,
        @Field("meterName") meterName: String,
        @Field("meterFirmware") meterFirmware: String?,
        @Field("deviceId") deviceId: String?
    ): LiveData<ApiResponse<Any>>;

    @POST("group/delBloodMeter")
    @FormUrlEncoded
    fun delBloodMeter(
        @Field("user_id") user_id: Int,
        @Field("meterSn") meterSn: String?,
    ): LiveData<ApiResponse<Any>>;


    @POST("Group/delBloodSugra")
    @FormUrlEncoded
    fun delBloodSugra(
        @Field("user_id") user_id: Int,
        @Field("id") id: Int
    ): LiveData<ApiResponse<Any>>;


    @POST("group/addBloodSugra")
    @FormUrlEncoded
    fun addBloodSugra(
        @FieldMap param: Map<String, @JvmSuppressWildcards Any>
    ): LiveData<ApiResponse<Any>>;

    /**
     * Paging is driven by page and limit, together with pageTime and a numeric filter that are
     * passed through unchanged.
     */
    @POST("Group/getBloodSugraByApp")
    @FormUrlEncoded
    fun getBloodSugra(
        @Field("user_id") user_id: Int,
        @Field("page") page: Int,
        @Field("pageTime") pageTime: String,
        @Field("filter") filter: Int,
        @Field("limit") limit: Int
    ): LiveData<ApiResponse<BloodRecordList>>;

    @POST("Group/getBloodSugraReport")
    @FormUrlEncoded
    fun getBloodSugraReport(
        @Field("user_id") user_id: Int,
        @Field("day") day: String,
    ): LiveData<ApiResponse<BloodSugraReport>>;

    /**
     * Same endpoint as getConfigByLife, but here the response is left as nested string-keyed maps
     * instead of being parsed into BloodConfig.
     */
    @POST("group/getConfigApp")
    @FormUrlEncoded
    fun getConfigByLifeMap(
        @Field("user_id") user_id: Int,
    ): LiveData<ApiResponse<Map<String, Map<String, Any>>>>

    @POST("group/getConfigApp")
    @FormUrlEncoded
    fun getConfigByLife(
        @Field("user_id") user_id: Int,
    ): LiveData<ApiResponse<BloodConfig>>
}
