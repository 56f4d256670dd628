/*
 * Implements the blood upload presenter over a BasePresenter typed on its view; both request
 * methods have empty bodies.
 */
package com.solrinia.hsdoctor.activity.ble

import com.jy.baselibrary.base.BasePresenter

class BloodUploadPresenter : BasePresenter<BloodUploadContract.View>(), BloodUploadContract.Presenter {
    override fun getConfigByLife(user_id: Int) {
    }

    override fun addBloodSugra(sugraInfo: Map<String, Any>) {
    }
}
