package com.solrinia.hsdoctor.bean

import com.jy.baselibrary.http.BaseResponse

/**
 * Reply of saving a comment or sharing a record: data carries the new comment's or share's id.
 */
class BloodSugarCommentResult : BaseResponse<BloodSugarCommentResult>() {
    @JvmField
    var id: String? = null

    fun getId(): String? = id
}
