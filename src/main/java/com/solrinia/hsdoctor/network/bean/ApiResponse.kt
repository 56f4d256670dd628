package com.solrinia.hsdoctor.network.bean

/**
 * The backend's answer to every call: code 0 is success, any other code comes with a message
 * for the user, and data holds the payload.
 */
class ApiResponse<T>(val code: Int, val message: String?, val data: T?) {

    companion object {
        /**
         * Only this code counts as success; BaseObserver sends every other code, HTTP statuses
         * included, to onFail.
         */
        const val CODE_SUCCESS = 0

        /** The access token is unknown or expired: the user has to log in again. */
        const val CODE_TOKEN_INVALID = 401

        /** No answer from the backend (no network, timeout, unreadable body). */
        const val CODE_NETWORK_ERROR = -1
    }
}
