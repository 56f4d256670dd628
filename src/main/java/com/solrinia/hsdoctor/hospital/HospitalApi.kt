/*
 * Declares the Retrofit endpoints under the Hospital/ path. They read the hospital of a doctor,
 * the doctor groups, doctors and nurses of one hospital office, and the groups with their follow
 * status, and one form POST follows or unfollows a group. GET methods send their arguments as URL
 * query parameters and the POST sends form fields. Every method returns LiveData of ApiResponse,
 * which Retrofit does not support by itself, so the Retrofit instance that builds this interface
 * needs a call adapter that produces LiveData.
 */
package com.solrinia.hsdoctor.hospital

import androidx.lifecycle.LiveData
import com.solrinia.hsdoctor.hospital.bean.HospitalDoctorGroupItem
import com.solrinia.hsdoctor.hospital.bean.HospitalDoctorItem
import com.solrinia.hsdoctor.hospital.bean.HospitalInfo
import com.solrinia.hsdoctor.hospital.bean.HospitalLevel
import com.solrinia.hsdoctor.hospital.bean.HospitalNurseItem
import com.solrinia.hsdoctor.hospital.bean.ResponseListData
import com.solrinia.hsdoctor.network.bean.ApiResponse
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * The query key id carries the doctor id in getHospitalInfoByDoctorId but the lastId argument in
 * the four list methods. doc_id is sent only by the two group queries, and followGroup sends the
 * doctor id as user_id and its type argument as is_care.
 */
interface HospitalApi {

    /**
     * 查询用户所在医院信息
     */
    @GET("Hospital/hospitalInfo")
    fun getHospitalInfoByDoctorId(
        @Query("id") doctorId: Int
    ): LiveData<ApiResponse<HospitalInfo>>

    /**
     * 查询某个诊室的医生小组列表
     */
    @GET("Hospital/docGroup")
    fun getHospitalDoctorGroupList(
        @Query("hospital_id") hospitalId: Int,
        @Query("office_id") departmentId: Int,
        @Query("doc_id") doctorId: Int,
        @Query("id") lastId: Int
    ): LiveData<ApiResponse<ResponseListData<HospitalDoctorGroupItem>>>

    /**
     * 查询某个诊室的医生列表
     */
    @GET("Hospital/docList")
    fun getHospitalDoctorList(
        @Query("hospital_id") hospitalId: Int,
        @Query("office_id") departmentId: Int,
        @Query("id") lastId: Int
    ): LiveData<ApiResponse<ResponseListData<HospitalDoctorItem>>>

    /**
     * 查询某个诊室的护士列表
     */
    @GET("Hospital/nurseList")
    fun getHospitalNurseList(
        @Query("hospital_id") hospitalId: Int,
        @Query("office_id") departmentId: Int,
        @Query("id") lastId: Int
    ): LiveData<ApiResponse<ResponseListData<HospitalNurseItem>>>

    /**
     * 查询某个诊室的所有小组列表以及关注状态
     */
    @GET("Hospital/myGroup")
    fun getMyGroupList(
        @Query("hospital_id") hospitalId: Int,
        @Query("office_id") departmentId: Int,
        @Query("doc_id") doctorId: Int,
        @Query("id") lastId: Int
    ): LiveData<ApiResponse<ResponseListData<HospitalLevel>>>

    /**
     * 关注/取关 小组
     */
    @FormUrlEncoded
    @POST("Hospital/groupCare")
    fun followGroup(
        @Field("group_id") groupId: Int,
        @Field("user_id") doctorId: Int,
        @Field("is_care") type: Int
    ): LiveData<ApiResponse<Any>>

}
