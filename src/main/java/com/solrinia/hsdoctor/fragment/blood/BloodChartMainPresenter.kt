/*
 * Binds BasePresenter to the main chart View contract and implements its Presenter interface.
 */
package com.solrinia.hsdoctor.fragment.blood

import com.jy.baselibrary.base.BasePresenter

class BloodChartMainPresenter : BasePresenter<BloodChartMainContract.View>(),BloodChartMainContract.Presenter{

    override fun getBloodSugraReport(userId: Int, day: String) {

    }


}
