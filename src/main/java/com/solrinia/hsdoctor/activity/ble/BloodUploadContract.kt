/*
 * Declares the blood upload screen's view callbacks and the presenter requests that feed them: a
 * config lookup by user id and a reading upload.
 */
package com.solrinia.hsdoctor.activity.ble

import com.jy.baselibrary.base.BaseView

class BloodUploadContract {
    interface View : BaseView {
        fun getConfigByLifeResult(resut: Map<Any?, Any?>)

        fun addBloodSugraResult()
    }
    interface Presenter {
        fun getConfigByLife(user_id: Int)

        fun addBloodSugra(sugraInfo: Map<String,Any>)
    }
}
