/*
 * Declares form-encoded POSTs to Group endpoints for blood sugar entries, shares and comments.
 * Both add calls return BloodSugarCommentResult, and the share and comment lookups return
 * BloodSugarCommentInfo lists.
 */
package com.solrinia.hsdoctor.http.api

import androidx.lifecycle.LiveData
import com.jy.baselibrary.http.CRMBaseResponseList
import com.solrinia.hsdoctor.bean.BloodSugarBean
import com.solrinia.hsdoctor.bean.BloodSugarCommentInfo
import com.solrinia.hsdoctor.bean.BloodSugarCommentResult
import com.solrinia.hsdoctor.network.bean.ApiResponse
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface BloodSugarApi{

    /**
     * Retrofit leaves a null user_id out of the form rather than sending it empty.
     */
    @FormUrlEncoded
    @POST("Group/getRtEntries")
    fun getBloodSugarData(@Field("type")type: String,
                          @Field("user_id")user_id: String?): LiveData<ApiResponse<CRMBaseResponseList<BloodSugarBean>>>
    @FormUrlEncoded
    @POST("Group/addGroupShare")
    fun getShareId(
        @Field("user_id") user_id: String?,
        @Field("doctor_id") doctor_id: String?,
        @Field("group_id") group_id: String?
    ): LiveData<ApiResponse<BloodSugarCommentResult>>

    @FormUrlEncoded
    @POST("Group/getGroupShare")
    fun getShareById(@Field("share_id")share_id: String):LiveData<ApiResponse<CRMBaseResponseList<BloodSugarCommentInfo>>>

    @FormUrlEncoded
    @POST("Group/addGroupComment")
    fun saveComment(@FieldMap params: Map<String, @JvmSuppressWildcards Any?>):LiveData<ApiResponse<BloodSugarCommentResult>>

    @FormUrlEncoded
    @POST("Group/getGroupComment")
    fun getCommentById(@Field("comment_id") comment_id: String):LiveData<ApiResponse<CRMBaseResponseList<BloodSugarCommentInfo>>>

}
