/*
 * Declares group interaction calls: online members, rank, rewards, stars and reward coin use.
 * POSTs send form fields, and GETs send a single id query. getInteractionRewardInfo and
 * useRewardCoin share the RewardInteractionListBean reply type.
 */
package com.solrinia.hsdoctor.http.api

import androidx.lifecycle.LiveData
import com.jy.baselibrary.http.CRMBaseResponseList
import com.solrinia.hsdoctor.bean.interaction.InteractionOnlineMember
import com.solrinia.hsdoctor.bean.interaction.LookInteractionListBean
import com.solrinia.hsdoctor.bean.interaction.OnLineAvatar
import com.solrinia.hsdoctor.bean.interaction.RewardInteractionListBean
import com.solrinia.hsdoctor.bean.interaction.StarInteractionListBean
import com.solrinia.hsdoctor.network.bean.ApiResponse
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface InteractionApi{

    /**
     * The leading slash makes Retrofit resolve this path from the host root and drop any path in
     * the base URL. It can therefore reach a different URL than getOnlineMemberByGroup below,
     * which is relative and capitalized.
     */
    @POST("/group/getOnlineMemberByGroup")
    @FormUrlEncoded
    fun getOnLineAvatar(@Field("group_id") group_id: String):LiveData<ApiResponse<CRMBaseResponseList<OnLineAvatar>>>

    @POST("Group/getOnlineMemberByGroup")
    @FormUrlEncoded
    fun getOnlineMemberByGroup(@Field("group_id") group_id: String):LiveData<ApiResponse<CRMBaseResponseList<InteractionOnlineMember>>>

    @GET("Interaction/interactionRank")
    fun getInteractionRank(@Query("id") id: String):LiveData<ApiResponse<StarInteractionListBean>>

    @GET("Interaction/overList")
    fun getInteractionRewardInfo(@Query("id") id: String):LiveData<ApiResponse<RewardInteractionListBean>>

    /**
     * This path is also rooted at the host by its leading slash. All four fields are non-null and
     * always sent.
     */
    @POST("/Interaction/interactiveStar")
    @FormUrlEncoded
    fun setStarInteraction(
        @Field("group_id") group_id: String,
        @Field("user_id") user_id: Int,
        @Field("interaction_id") interaction_id: String,
        @Field("yunxin_accid") yunxin_accid: String,
    ):LiveData<ApiResponse<Any>>

    @GET("Interaction/interactionReward")
    fun getLookReward(@Query("id") id: String):LiveData<ApiResponse<LookInteractionListBean>>


    /**
     * Every field is a non-null value, so each call sends all five.
     */
    @POST("Interaction/userReward")
    @FormUrlEncoded
    fun useRewardCoin(
        @Field("presentation_type") presentation_type: Int,
        @Field("to_id") to_id: String,
        @Field("presentation_amount") presentation_amount: Int,
        @Field("interaction_id") interaction_id: String,
        @Field("coupon_id") coupon_id: Int
    ):LiveData<ApiResponse<RewardInteractionListBean>>


}
