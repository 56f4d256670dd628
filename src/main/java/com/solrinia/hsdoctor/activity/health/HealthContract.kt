package com.solrinia.hsdoctor.activity.health

import com.jy.baselibrary.base.BaseView

/**
 * Saving a health field reports success, or failure with the server's message.
 */
class HealthContract {
    /**
     * The message comes from the server and may be null.
     */
    interface View : BaseView {
        fun updateError(message: String?)
        fun updateSuccess()
    }
}
