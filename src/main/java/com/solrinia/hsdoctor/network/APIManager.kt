/*
 * Builds a typed API object for a base URL by handing the work to the shared Retrofit helper.
 */
package com.solrinia.hsdoctor.network

import com.solrinia.hsdoctor.network.levedata.RetrofitCreateLiveDataHelper

class APIManager<T> {
    companion object {
        fun <T> getApi(baseUrl: String, clazz: Class<T>): T {
            return RetrofitCreateLiveDataHelper.instance.create(baseUrl, clazz)
        }
    }
}
