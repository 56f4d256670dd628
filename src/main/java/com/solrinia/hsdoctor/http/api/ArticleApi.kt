/*
 * Reads article lists from Twedit/list. Both methods hit the same path and differ only by the
 * keyword query.
 */
package com.solrinia.hsdoctor.http.api

import androidx.lifecycle.LiveData
import com.solrinia.hsdoctor.bean.ExpertLectureListBean
import com.solrinia.hsdoctor.network.bean.ApiResponse
import retrofit2.http.GET
import retrofit2.http.Query

interface ArticleApi{

    @GET("Twedit/list")
    fun articleList(@Query("id") id: String):LiveData<ApiResponse<ExpertLectureListBean>>

    /**
     * Retrofit URL-encodes both values into the query string.
     */
    @GET("Twedit/list")
    fun search(@Query("id") id: String, @Query("keyword") keyword: String):LiveData<ApiResponse<ExpertLectureListBean>>

}
