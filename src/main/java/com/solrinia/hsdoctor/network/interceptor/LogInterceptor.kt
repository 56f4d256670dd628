/*
 * OkHttp interceptor that logs each request's method, URL, headers and parameters, then the
 * response headers, elapsed time and body, all under one log tag. GET parameters come from the
 * query string, and POST parameters come from the form fields or the raw body. Other methods log
 * no body. The Authorization value is masked in both directions. Response bodies are read and
 * rebuilt only when logging is on, since reading consumes them.
 */
package com.solrinia.hsdoctor.network.interceptor

import android.util.Log

import com.solrinia.hsdoctor.common.config.AppConfig
import com.solrinia.hsdoctor.common.utils.Convert

import java.util.LinkedHashMap

import kotlin.collections.set

import okhttp3.FormBody
import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody

import okio.Buffer

/**
 * @description 日志
 *
 *
 * [feature] 动态开关
 * [feature] 支持RequestBody多种类型的输出
 * [issue] 自定义Json格式化,目前支持FormBody类型的Body json转换
 * [note] 打印耗时
 */
class LogInterceptor : Interceptor{
    private val tag = "JY_HTTP"

    override fun intercept(chain: Interceptor.Chain): Response {

        // request
        val request = chain.request()
        val url = request.url
        // This is taken before the call proceeds, so the response log can show the round-trip time
        // in milliseconds.
        val requestTime = System.currentTimeMillis()

        printLog(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>")
        printLog("method  > ${request.method}")
        printLog("--------------------------------------------------")
        // 请求地址
        printLog("url     > $url")
        printLog("--------------------------------------------------")
        // 请求头
        request.headers.forEach {
            printLog("header  > ${it.first}=${maskHeader(it.first, it.second)}")
        }
        // 请求正文
        if (request.method == "GET") {
            val map = LinkedHashMap<String, String?>()
            // Each name keeps only the first value returned by queryParameter, and LinkedHashMap
            // keeps the order in which names appear in the URL.
            url.queryParameterNames.forEach {
                map[it] = url.queryParameter(it)
            }
            if (map.keys.size > 0) {
                printLog("--------------------------------------------------")
                printLog("body    > \n${Convert.toJson(map)}")
            }
        } else if (request.method == "POST") {
            val requestBody = request.body
            if (null != requestBody) {
                // FormBody
                if (requestBody is FormBody) {
                    val map = LinkedHashMap<String, String>()
                    for (i in 0 until requestBody.size) {
                        // Names and values are logged in their URL-encoded form.
                        map[requestBody.encodedName(i)] = requestBody.encodedValue(i)
                    }
                    if (map.keys.size > 0) {
                        printLog("--------------------------------------------------")
                        printLog("body    > \n${outputJson(Convert.toJson(map))}")
                    }
                } else {
                    // 其他类型的 Body 按 UTF-8 读出
                    val bodyBuffer = Buffer()
                    // The body is copied into a local buffer so it can be read as UTF-8 text.
                    requestBody.writeTo(bodyBuffer)
                    val string = bodyBuffer.readUtf8()
                    if (string.isNotEmpty()){
                        printLog("--------------------------------------------------")
                        printLog("body    > \n${outputJson(string)}")
                    }
                }
            }
        }
        printLog(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>")
        printLog("<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<")

        // ResponseBody
        val response = chain.proceed(chain.request())
        val responseBody =response.body
        val mediaType = responseBody?.contentType()
        // 响应头
        response.headers.forEach {
            printLog("header  > ${it.first}=${maskHeader(it.first, it.second)}")
        }
        // 响应url
        printLog("--------------------------------------------------")
        printLog("url     > $url (耗时 ${System.currentTimeMillis() - requestTime} 毫秒)")
        printLog("--------------------------------------------------")
        // 响应正文
        if (!AppConfig.showLog) return response
        // string() consumes the body, so it is rebuilt below from the same text and media type.
        val content = response.body?.string() ?: ""
        printLog("content > \n${outputJson(content)}")
        printLog("<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<")

        // 响应重新构建
        return response.newBuilder().body(content.toResponseBody(mediaType)).build()
    }

    // 不在日志中输出凭证
    private fun maskHeader(name: String, value: String): String {
        // The header name matches regardless of case; every other value is logged as is.
        return if (name.equals("Authorization", ignoreCase = true)) "***" else value
    }

    private fun printLog(log: String) {
        // When logging is off, nothing is written, but request bodies are still read.
        if (AppConfig.showLog) {
            Log.d(tag, log)
        }
    }

    /**
     * Pretty-prints JSON-like text character by character. It adds a newline after each comma and
     * opening bracket, a newline and a dedent before each closing bracket, and indentation
     * whenever a new line starts. For {"a":1,"b":[2]} it yields six lines: "a":1, and "b":[
     * indented four spaces, 2 indented eight, ] at four, and } at column zero.
     */
    private fun outputJson(json: String):String {
        val result = StringBuffer()
        var level = 0
        val text = json as CharSequence
        for (i in 0..text.length-1) {
            val char = text[i]
            // level > 0 means a bracket and newline were already appended, so result is never
            // empty when its last character is read.
            if (level > 0 && '\n' == result[result.length - 1]) {
                result.append(getLevelStr(level))
            }
            when (char) {
                ',' -> {
                    result.append(char.toString() + "\n")
                }
                '{', '[' -> {
                    result.append(char.toString() + "\n")
                    level++
                }
                ']', '}' -> {
                    result.append("\n")
                    level--
                    result.append(getLevelStr(level))
                    result.append(char.toString())
                }
                else -> {
                    result.append(char.toString())
                }
            }
        }
        return result.toString()
    }

    private fun getLevelStr(level: Int): String {
        val levelStr = StringBuffer()
        // Each level adds four spaces; a level of zero or below gives an empty string.
        for (levelI in 0..level-1) {
            levelStr.append("    ")
        }
        return levelStr.toString()
    }
}
