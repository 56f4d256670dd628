/*
 * Presenter side of the meter-list contract. BloodMeterListActivity calls the API directly rather
 * than through these methods.
 */
package com.solrinia.hsdoctor.activity.ble

import com.jy.baselibrary.base.BasePresenter
import com.solrinia.hsdoctor.chronic_disease.bean.BloodMeterInfo

class BloodMeterListPresenter : BasePresenter<BloodMeterListContract.View>(), BloodMeterListContract.Presenter {
    override fun getBloodMeter(user_id: Int) {

    }

    override fun updateBloodMeter(info: BloodMeterInfo) {

    }

}
