/*
 * Implements the meter presenter over a BasePresenter typed on its view; addBloodMeter has an
 * empty body.
 */
package com.solrinia.hsdoctor.activity.ble

import com.jy.baselibrary.base.BasePresenter
import com.solrinia.hsdoctor.chronic_disease.bean.BloodMeterInfo

class KtBlePresenter : BasePresenter<KtBleContract.View>(), KtBleContract.Presenter {
    override fun addBloodMeter(info: BloodMeterInfo) {
    }
}
