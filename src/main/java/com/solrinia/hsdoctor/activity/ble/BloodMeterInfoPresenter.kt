/*
 * Presenter side of the meter-info contract. BloodMeterInfoActivity sends its delete request
 * itself, not through this class.
 */
package com.solrinia.hsdoctor.activity.ble

import com.jy.baselibrary.base.BasePresenter
import com.solrinia.hsdoctor.chronic_disease.bean.BloodMeterInfo

class BloodMeterInfoPresenter : BasePresenter<BloodMeterInfoContract.View>(), BloodMeterInfoContract.Presenter{
    override fun delBloodMeter(info: BloodMeterInfo) {
    }
}
