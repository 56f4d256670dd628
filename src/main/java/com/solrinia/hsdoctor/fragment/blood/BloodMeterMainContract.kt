package com.solrinia.hsdoctor.fragment.blood

import com.jy.baselibrary.base.BaseView
import com.solrinia.hsdoctor.chronic_disease.bean.BloodMeterInfo
import com.solrinia.hsdoctor.chronic_disease.bean.record.BloodConfig

/**
 * Each presenter request has a matching view callback; the meter list callback may receive null.
 */
class BloodMeterMainContract {
    interface View : BaseView{
        fun getConfigByLifeResult(resut: BloodConfig)
        fun getBloodMeterResult(list: List<BloodMeterInfo>?)

        fun addBloodSugraResult()
    }

    interface Presenter {
        fun getConfigByLife(user_id: Int)
        fun getBloodMeter(user_id: Int)
        fun addBloodSugra(sugraInfo: Map<String, Any?>)
    }
}
