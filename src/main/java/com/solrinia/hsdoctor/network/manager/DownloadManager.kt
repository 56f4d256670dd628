/*
 * Downloads a file over OkHttp into a local directory and reports the outcome through an
 * OnDownloadListener. download enqueues the request, so the callback, the file writing and every
 * listener call run on an OkHttp worker thread rather than on the caller's thread. Inside the
 * callback, the directory is prepared first. The file name comes from the argument or, when that
 * is empty, from the URL tail. The body is then streamed to disk in 2048-byte chunks, with a
 * percentage reported after each chunk.
 */
package com.solrinia.hsdoctor.network.manager

import android.text.TextUtils
import com.solrinia.hsdoctor.common.constant.Constants
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

class DownloadManager(private var okHttpClient: OkHttpClient = OkHttpClient()) {
    companion object {
        /**
         * Shared instance built on first use with a default client; the public constructor still
         * allows separate instances with another client.
         */
        private val shared by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { DownloadManager() }

        fun getInstance(): DownloadManager = shared
    }

    /**
     * 下载
     * @param url 链接
     * @param saveDir 存储地址
     * @param listener 回调
     */
    fun download(url: String, saveDir: String, fileName: String, listener: OnDownloadListener) {
        val request = Request.Builder().url(Constants.backendUrl(url)).build()
        okHttpClient.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                //下载失败
                listener.onFail()
            }

            override fun onResponse(call: Call, response: Response) {
                var inputStream: InputStream? = null
                val buf = ByteArray(2048)
                var len: Int? = null
                var fos: FileOutputStream? = null

                try {
                    val savePath = isExistDir(saveDir)
                    val fileName = if (TextUtils.isEmpty(fileName)) {
                        getNameFromUrl(url) //从路径中获取文件名
                    } else {
                        fileName
                    }
                    val body = response.body
                    // A non-success status closes the response and reports failure without
                    // creating the file.
                    if (!response.isSuccessful) {
                        response.close()
                        //下载失败
                        listener.onFail()
                    } else if (body != null) {
                        inputStream = body.byteStream()
                        val total = body.contentLength()
                        val file = File(savePath, fileName)
                        fos = FileOutputStream(file)
                        val max = 100
                        var sum = 0
                        // read returns the byte count, which apply stores in len; -1 marks the end
                        // of the stream.
                        while (inputStream?.read(buf)?.apply { len = this } != -1) {
                            len?.let {
                                fos.write(buf, 0, it)
                                sum += it
                            }
                            // Percent of contentLength received so far: with total 4096 and sum
                            // 2048 this gives 50.
                            val progress = (sum * 1.0f / total * max).toInt()
                            //下载中
                            listener.onProgress(progress)
                        }
                        fos.flush()
                        //下载完成
                        listener.onSuccess(file)
                    }
                } catch (e: Exception) {
                    //下载失败
                    listener.onFail()
                } finally {
                    // Both streams are closed here whether writing finished or threw.
                    inputStream?.close()
                    fos?.close()
                }
            }
        })
    }

    /**
     * @param saveDir
     * @return
     * @throws IOException
     * 判断下载目录是否存在
     */
    private fun isExistDir(saveDir: String): String {
        val downloadFile = File(saveDir)
        if (!downloadFile.mkdirs()) {
            downloadFile.createNewFile()
        }
        return downloadFile.absolutePath
    }

    /**
     * @param url
     * @return
     * 从下载连接中解析出文件名
     */
    private fun getNameFromUrl(url: String): String {
        // Text after the last slash: "a/b/app.apk" gives "app.apk", and a URL with no slash is
        // returned whole because the index becomes 0.
        return url.substring(url.lastIndexOf("/") + 1)
    }
}
