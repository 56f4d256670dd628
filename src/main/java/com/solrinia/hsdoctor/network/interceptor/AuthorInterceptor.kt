/*
 * OkHttp interceptor that stamps each request with the bearer token, device, platform,
 * push-registration and app-version headers, keeping the request's method and body. It then passes
 * the request on and returns the response with its body buffered in memory. The token is read from
 * the shared provider on every call, so a changed token applies from the next request on.
 */
package com.solrinia.hsdoctor.network.interceptor

import cn.jpush.android.api.JPushInterface

import com.tamsiree.rxkit.RxAppTool
import com.tamsiree.rxkit.RxDeviceTool
import com.solrinia.hsdoctor.common.provider.TokenProvider
import com.solrinia.hsdoctor.common.provider.app.AppProvider

import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import okhttp3.internal.toHostHeader

/**
 * @description 权限
 */
class AuthorInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {

        val request = chain.request()
        // header() replaces any value of the same name already on the request, so these values
        // override whatever the caller set.
        val builder = request.newBuilder()
                .header("Host", request.url.toHostHeader(true))
                .header("Proxy-Connection", "Keep-Alive")
                .header("Authorization", "Bearer ${TokenProvider.instance.token}")
                .header("device-name", "${RxDeviceTool.getBuildMANUFACTURER()} ${RxDeviceTool.getBuildBrandModel()}")
                .header("device-version", android.os.Build.VERSION.RELEASE)
                .header("platform", "Android")
                .header("push-id", JPushInterface.getRegistrationID(AppProvider.getInstance()?.app))
                .method(request.method, request.body)

        // The version header is added only when the app instance is available.
        AppProvider.getInstance()?.app?.let {
            builder.header("version", RxAppTool.getAppVersionName(it).toString())
        }

        var response = chain.proceed(builder.build())

        val body = response.body
        val mediaType = body?.contentType()
        // The body can be read only once, so it is buffered as raw bytes and rebuilt below; a
        // missing body becomes an empty one.
        val content = body?.bytes() ?: ByteArray(0)

        return response.newBuilder().body(content.toResponseBody(mediaType)).build()
    }
}
