/*
 * Declares the list screen's callbacks for loaded and updated meters. The presenter's matching
 * calls load by user id and update one meter.
 */
package com.solrinia.hsdoctor.activity.ble

import com.jy.baselibrary.base.BaseView
import com.solrinia.hsdoctor.chronic_disease.bean.BloodMeterInfo

class BloodMeterListContract {

    interface View : BaseView {
        fun getBloodMeterResult(list: List<BloodMeterInfo>)

        fun updateBloodMeterResult()
    }

    interface Presenter {
        fun getBloodMeter(user_id: Int)

        fun updateBloodMeter(info: BloodMeterInfo)
    }
}
