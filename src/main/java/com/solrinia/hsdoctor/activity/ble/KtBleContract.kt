/*
 * Declares the meter screen's view callbacks for adding a meter, success or failure, and the
 * presenter request that takes the meter info.
 */
package com.solrinia.hsdoctor.activity.ble

import com.jy.baselibrary.base.BaseView
import com.solrinia.hsdoctor.chronic_disease.bean.BloodMeterInfo

class KtBleContract {
    interface View : BaseView {
        fun addBloodMeterSuccess()

        fun addBloodMeterFail()
    }
    interface Presenter {
        fun addBloodMeter(info: BloodMeterInfo)
    }
}
