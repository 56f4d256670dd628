/*
 * Callbacks for DownloadManager.download: progress as a percentage, the written file, or failure.
 */
package com.solrinia.hsdoctor.network.manager

import java.io.File

interface OnDownloadListener {

    /**
     * 下载成功
     */
    fun onSuccess(file: File)

    /**
     * 下载进度
     */
    fun onProgress(progress: Int)

    /**
     * 下载失败
     */
    fun onFail()
}
