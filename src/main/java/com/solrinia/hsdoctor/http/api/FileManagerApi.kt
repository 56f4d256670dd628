/*
 * Uploads one file by multipart POST to Sys/upload and decodes the reply as UserHeadUploadInfo.
 */
package com.solrinia.hsdoctor.http.api

import androidx.lifecycle.LiveData
import com.solrinia.hsdoctor.common.module.user.UserHeadUploadInfo
import com.solrinia.hsdoctor.network.bean.ApiResponse
import okhttp3.MultipartBody
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

interface FileManagerApi{


    @Multipart
    @POST("Sys/upload")
    fun upload(@Part file: MultipartBody.Part):LiveData<ApiResponse<UserHeadUploadInfo>>
}
