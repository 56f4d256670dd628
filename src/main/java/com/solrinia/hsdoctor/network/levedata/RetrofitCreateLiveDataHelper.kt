/*
 * Makes the Retrofit services. All of them share one OkHttp client, and one Retrofit is cached for
 * each base URL. LiveDataCallAdapterFactory turns each service method that returns LiveData of
 * ApiResponse into a LiveData. That LiveData enqueues its call once, when it first becomes active.
 * It posts either the parsed body or an ApiResponse built from the HTTP status or the failure, so
 * an observer such as BaseObserver always gets a response.
 */
package com.solrinia.hsdoctor.network.levedata

import androidx.lifecycle.LiveData
import com.solrinia.hsdoctor.network.bean.ApiResponse
import com.solrinia.hsdoctor.network.interceptor.AuthorInterceptor
import com.solrinia.hsdoctor.network.interceptor.LogInterceptor
import okhttp3.OkHttpClient
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Builds the Retrofit services, one Retrofit per base URL on one OkHttp client that carries the
 * token and logs. A service method returns LiveData<ApiResponse<T>>: the call starts when the
 * LiveData is first observed, and a failed call arrives as an ApiResponse with an error code.
 */
class RetrofitCreateLiveDataHelper private constructor() {

    /**
     * Interceptors run in the order added, so LogInterceptor sees the request after
     * AuthorInterceptor has changed it; connecting may take up to 15 s and each read up to 30 s.
     */
    private val client = OkHttpClient.Builder()
        .addInterceptor(AuthorInterceptor())
        .addInterceptor(LogInterceptor())
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .build()

    private val retrofits = HashMap<String, Retrofit>()

    fun <T> create(baseUrl: String, clazz: Class<T>): T {
        // The lock makes the lookup and the insert one step, so two threads asking for the same
        // base URL share a single Retrofit.
        val retrofit = synchronized(retrofits) {
            retrofits.getOrPut(baseUrl) {
                Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(LiveDataCallAdapterFactory())
                    .build()
            }
        }
        // Only the Retrofit is cached; a new service proxy is built on each call.
        return retrofit.create(clazz)
    }

    private class LiveDataCallAdapterFactory : CallAdapter.Factory() {
        override fun get(returnType: Type, annotations: Array<Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
            // Returning null lets Retrofit try its other adapter factories for methods with other
            // return types.
            if (getRawType(returnType) != LiveData::class.java) {
                return null
            }
            // A raw LiveData without a type argument fails this cast; for
            // LiveData<ApiResponse<User>> the response type is ApiResponse<User>, which Gson
            // parses the body as.
            val responseType = getParameterUpperBound(0, returnType as ParameterizedType)
            if (getRawType(responseType) != ApiResponse::class.java) {
                throw IllegalArgumentException("LiveData must hold an ApiResponse")
            }
            return LiveDataCallAdapter<Any>(responseType)
        }
    }

    private class LiveDataCallAdapter<R>(private val responseType: Type) : CallAdapter<ApiResponse<R>, LiveData<ApiResponse<R>>> {
        override fun responseType(): Type = responseType

        override fun adapt(call: Call<ApiResponse<R>>): LiveData<ApiResponse<R>> {
            return object : LiveData<ApiResponse<R>>() {
                /**
                 * onActive runs each time the observer count goes from zero to one; the flag keeps
                 * the call from being enqueued twice, because a Retrofit Call can run only once. A
                 * later reactivation just redelivers the last value.
                 */
                private val started = AtomicBoolean(false)

                override fun onActive() {
                    if (!started.compareAndSet(false, true)) {
                        return
                    }
                    // Callbacks come on OkHttp's threads, hence postValue rather than setValue.
                    call.enqueue(object : Callback<ApiResponse<R>> {
                        override fun onResponse(call: Call<ApiResponse<R>>, response: Response<ApiResponse<R>>) {
                            val body = response.body()
                            // A non-2xx status or an empty body becomes an ApiResponse carrying
                            // the HTTP status and reason. For example, HTTP 401 equals
                            // CODE_TOKEN_INVALID and so leads to the login broadcast, while HTTP
                            // 500 simply fails.
                            postValue(if (response.isSuccessful && body != null) body
                                      else ApiResponse(response.code(), response.message(), null))
                        }

                        override fun onFailure(call: Call<ApiResponse<R>>, t: Throwable) {
                            // No HTTP answer at all (no network, timeout, unparsable body) gives
                            // code -1 with the exception's message.
                            postValue(ApiResponse(ApiResponse.CODE_NETWORK_ERROR, t.message, null))
                        }
                    })
                }
            }
        }
    }

    companion object {
        /**
         * A single instance, built on first access under a lock.
         */
        val instance: RetrofitCreateLiveDataHelper by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { RetrofitCreateLiveDataHelper() }
    }
}
