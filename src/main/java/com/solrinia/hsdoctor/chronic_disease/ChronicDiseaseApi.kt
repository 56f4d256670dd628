/*
 * Retrofit declarations for the chronic-disease dashboard, for paged weight, sport, medication and
 * blood-pressure lists, and for the plan endpoints. Most calls are form-encoded POSTs. The
 * blood-pressure list is a GET with query parameters, and the two record-creating calls send a raw
 * request body. All results come back as LiveData of ApiResponse.
 */
package com.solrinia.hsdoctor.chronic_disease

import androidx.lifecycle.LiveData

import com.solrinia.hsdoctor.chronic_disease.bean.bloodpressure.BloodPressureList
import com.solrinia.hsdoctor.chronic_disease.bean.index.ChronicDiseaseMainData
import com.solrinia.hsdoctor.chronic_disease.bean.medicationrecord.MedicationRecordList
import com.solrinia.hsdoctor.chronic_disease.bean.plan.PlanData
import com.solrinia.hsdoctor.chronic_disease.bean.sport.SportList
import com.solrinia.hsdoctor.chronic_disease.bean.weight.WeightList
import com.solrinia.hsdoctor.network.bean.ApiResponse

import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface ChronicDiseaseApi {
    @POST("Manage/chart")
    @FormUrlEncoded
    fun chart(@Field("user_id") userId: Int, @Field("day") day: Int): LiveData<ApiResponse<ChronicDiseaseMainData>>

    @POST("Manage/list")
    @FormUrlEncoded
    fun index(@Field("user_id") userId: Int, @Field("day") day: Int): LiveData<ApiResponse<ChronicDiseaseMainData>>

    @POST("Weight/listData")
    @FormUrlEncoded
    fun listWeight(@Field("user_id") userId: Int, @Field("page_id") pageId: Int): LiveData<ApiResponse<WeightList>>

    /**
     * A leading slash makes Retrofit resolve the path against the host root, which drops any path
     * segment in the base URL. Relative paths such as Manage/chart are appended to that segment
     * instead. The userId is sent under the field name patient_id.
     */
    @POST("/Plan/list")
    @FormUrlEncoded
    fun planInfo(@Field("patient_id") userId: Int): LiveData<ApiResponse<PlanData>>

    @POST("Sports/listData")
    @FormUrlEncoded
    fun listSport(@Field("user_id") userId: Int, @Field("page_id") pageId: Int): LiveData<ApiResponse<SportList>>

    /**
     * page_id is a String here, while the weight and sport lists send it as an Int.
     */
    @FormUrlEncoded
    @POST("group/getDoseRecordsAll")
    fun listMedicationRecord(
        @Field("user_id") userId: Int,
        @Field("page_id") pageId: String
    ): LiveData<ApiResponse<MedicationRecordList>>

    /**
     * Sent as URL query parameters, and the page number goes under the key page rather than
     * page_id.
     */
    @GET("HealthPlan/getBloodPressureList")
    fun listBloodPressure( @Query("user_id") userId: Int, @Query("page") pageId: Int): LiveData<ApiResponse<BloodPressureList>>

    /**
     * The RequestBody is sent as built, with its own content type. This path is also resolved from
     * the host root.
     */
    @POST("/Plan/examinationData")
    fun createExaminationRecord(@Body requestBody: RequestBody): LiveData<ApiResponse<Any>>

    @POST("/Plan/medicationData")
    fun createMedicationRecord(@Body requestBody: RequestBody): LiveData<ApiResponse<Any>>

}
