/*
 * MVP contract for the main blood meter screen: the presenter fetches the life config and the
 * meter list by user id and submits a sugar reading, and the view receives each result through its
 * matching callback.
 */
package com.solrinia.hsdoctor.fragment.blood

import com.jy.baselibrary.base.BaseView
import com.solrinia.hsdoctor.chronic_disease.bean.BloodMeterInfo
import com.solrinia.hsdoctor.chronic_disease.bean.record.BloodConfig

/**
 * Each presenter request has a matching view callback.
 */
class BloodMeterMainContract {
    interface View : BaseView{
        fun getConfigByLifeResult(resut: BloodConfig)
        fun getBloodMeterResult(list: MutableList<BloodMeterInfo>)

        /**
         * Takes no argument; it only signals that the add request completed.
         */
        fun addBloodSugraResult()
    }

    interface Presenter {
        fun getConfigByLife(user_id: Int)
        fun getBloodMeter(user_id: Int)
        fun addBloodSugra(sugraInfo: Map<String, Any?>)
    }
}
