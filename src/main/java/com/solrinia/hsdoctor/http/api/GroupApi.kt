/*
 * Declares group and hospital calls. All but the two GETs are form-encoded POSTs whose keys come
 * from the @Field names rather than the Kotlin parameter names, and several methods rename their
 * arguments this way. Replies arrive as LiveData of ApiResponse, mostly wrapping CRMBaseResponse
 * or CRMBaseResponseList.
 */
package com.solrinia.hsdoctor.http.api

import androidx.lifecycle.LiveData
import com.jy.baselibrary.http.CRMBaseResponse
import com.jy.baselibrary.http.CRMBaseResponseList
import com.solrinia.hsdoctor.bean.GroupInviteListBean
import com.solrinia.hsdoctor.bean.QRCodeInfo
import com.solrinia.hsdoctor.common.bean.group.GroupInfo
import com.solrinia.hsdoctor.common.bean.group.GroupMember
import com.solrinia.hsdoctor.network.bean.ApiResponse
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface GroupApi{

    @POST("Group/getQrcodeUrl")
    @FormUrlEncoded
    fun getQRCodeInfo(@Field("doctor_id") id: Int):LiveData<ApiResponse<CRMBaseResponse<QRCodeInfo>>>

    @GET("Hospital/addGroupRequestList")
    fun getGroupInviteList(@Query("user_id") id: Int):LiveData<ApiResponse<GroupInviteListBean>>

    /**
     * Shares the joinTeams endpoint with getGroupInfoByGroupId, which sends the same user_id and
     * version plus a group_id.
     */
    @POST("Group/joinTeams")
    @FormUrlEncoded
    fun getGroupList(@Field("user_id") id: Int,@Field("version") version: Int):LiveData<ApiResponse<CRMBaseResponseList<GroupInfo>>>

    @POST("Hospital/editGroupRequset")
    @FormUrlEncoded
    fun updateGroupInviteStatus(@Field("id") id: Int,@Field("status") status: Int):LiveData<ApiResponse<Any>>

    /**
     * A one-argument call resolves to this overload, which sends no type field. The overload below
     * is picked only when type is passed, so one-argument Kotlin calls never use its default of 0.
     */
    @POST("Group/queryGroup")
    @FormUrlEncoded
    fun getGroupMembersById(@Field("group_id") id: String): LiveData<ApiResponse<CRMBaseResponseList<GroupMember>>>

    @POST("Group/queryGroup")
    @FormUrlEncoded
    fun getGroupMembersById(@Field("group_id") id: String,@Field("type") type: Int = 0): LiveData<ApiResponse<CRMBaseResponseList<GroupMember>>>

    @POST("Group/addIntoGroup")
    @FormUrlEncoded
    fun joinGroup(@FieldMap params: Map<String, @JvmSuppressWildcards Any>):LiveData<ApiResponse<Any>>

    @POST("Group/muteGroup")
    @FormUrlEncoded
    fun muteTeamMember(@Field("user_id") user_id: String?,
                       @Field("group_id") group_id: String?,
                       @Field("mute") mute: Int):LiveData<ApiResponse<Any>>
    @POST("Group/kickFromGroup")
    @FormUrlEncoded
    fun kickFromGroup(@Field("doctor_id") doctor_id: String,
                       @Field("user_id") user_id: String?,
                       @Field("type") type: Int):LiveData<ApiResponse<CRMBaseResponseList<Any>>>

    @POST("group/editMessage")
    @FormUrlEncoded
    fun updateBloodMessageState(@FieldMap data: Map<String, @JvmSuppressWildcards Any>):LiveData<ApiResponse<Any>>

    /**
     * The form keys differ from the parameter names: id goes out as type, is_display as status,
     * diabetesType as user_id and doctor_id as doc_id. A null is_display drops the status field.
     */
    @POST("Plan/addConfig")
    @FormUrlEncoded
    fun updateSharePermissionType(@Field("type") id: String,
                                  @Field("status") is_display: Int?,
                                  @Field("user_id") diabetesType: Int,
                                  @Field("doc_id") doctor_id: Int
    ):LiveData<ApiResponse<Any>>

    /**
     * The argument is sent as yunxin_accid, and the reply wraps a string-to-string map.
     */
    @POST("Group/getUserChatInfo")
    @FormUrlEncoded
    fun getUserChatInfo(@Field("yunxin_accid") user_id: String):LiveData<ApiResponse<CRMBaseResponse<MutableMap<String,String>>>>

    @POST("Group/editGroupClass")
    @FormUrlEncoded
    fun updateDiabetesType(@Field("user_id") user_id: String,
                           @Field("group_id") group_id: String,
                           @Field("diabetes_type") diabetes_type: Int
    ):LiveData<ApiResponse<Any>>

    /**
     * Uses the same path as HealthPlanApi.userInfo, but decodes the body as a loose map instead of
     * GroupMemberV2.
     */
    @GET("HealthPlan/userInfo")
    fun getUserinfoByIsUpdatePatient(@Query("id") user_id: String):LiveData<ApiResponse<MutableMap<String,Any>>>

    @POST("group/setGroupName")
    @FormUrlEncoded
    fun updateGroupName(@Field("group_id") group_id: String,
                        @Field("group_name") group_name: String
    ):LiveData<ApiResponse<Any>>

    @POST("Hospital/groupCare")
    @FormUrlEncoded
    fun updateGroupCare(@Field("group_id") group_id: String,
                           @Field("user_id") user_id: Int,
                           @Field("is_care") is_care: Int
    ):LiveData<ApiResponse<Any>>

    /**
     * The parameter named user_id is sent as group_id. This method uses the lowercase
     * group/joinTeams spelling, while getGroupList uses Group/joinTeams.
     */
    @POST("group/joinTeams")
    @FormUrlEncoded
    fun getGroupInfoByGroupId(@Field("user_id") id: Int,
                              @Field("group_id") user_id: String,
                              @Field("version") version: Int
    ):LiveData<ApiResponse<CRMBaseResponseList<GroupInfo>>>

    /** 上传业务层面的用户行为数据 */
    @POST("Group/addInteractionLog")
    @FormUrlEncoded
    fun uploadInteractionLog(@FieldMap params: Map<String, @JvmSuppressWildcards Any>):LiveData<ApiResponse<Any>>

}
