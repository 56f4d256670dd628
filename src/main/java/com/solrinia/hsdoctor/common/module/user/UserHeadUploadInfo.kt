package com.solrinia.hsdoctor.common.module.user

/**
 * Reply of an avatar upload: the stored file's path, then saved as the user's avatar.
 */
class UserHeadUploadInfo {
    /**
     * Null if the upload reply omits it.
     */
    var path: String? = null
}
