/*
 * Declares the view callback for a finished unbind and the presenter call that deletes a meter.
 */
package com.solrinia.hsdoctor.activity.ble

import com.jy.baselibrary.base.BaseView
import com.solrinia.hsdoctor.chronic_disease.bean.BloodMeterInfo

class BloodMeterInfoContract {

    interface View : BaseView{
        fun delBloodMeterSuccess()
    }

    interface Presenter{
        fun delBloodMeter(info: BloodMeterInfo)
    }
}
