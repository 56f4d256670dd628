/*
 * Reads medicine categories, medicines and a user's dose records, and adds dose records, all by
 * POST to Group endpoints.
 */
package com.solrinia.hsdoctor.http.api

import androidx.lifecycle.LiveData
import com.jy.baselibrary.http.CRMBaseResponse
import com.jy.baselibrary.http.CRMBaseResponseList
import com.solrinia.hsdoctor.bean.MedicineBean
import com.solrinia.hsdoctor.bean.MedicineCategories
import com.solrinia.hsdoctor.bean.MedicineRecordBean
import com.solrinia.hsdoctor.network.bean.ApiResponse
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface MedicationRecordApi{


    @POST("Group/getMedicineCategories")
    fun getMedicineCategories():LiveData<ApiResponse<CRMBaseResponse<MedicineCategories>>>

    @FormUrlEncoded
    @POST("Group/getDoseRecords")
    fun getDoseRecords(@Field("user_id") user_id: Int): LiveData<ApiResponse<CRMBaseResponseList<MedicineRecordBean>>>

    @FormUrlEncoded
    @POST("Group/getMedicine")
    fun getMedicine(@Field("medicines_cate_id") medicines_cate_id: String): LiveData<ApiResponse<CRMBaseResponseList<MedicineBean>>>


    /**
     * The caller builds the whole RequestBody, content type included, and Retrofit sends it
     * unchanged.
     */
    @POST("Group/addDoseRecords")
    fun addDoseRecords(@Body body: RequestBody):LiveData<ApiResponse<CRMBaseResponseList<Any>>>

}
