/*
 * Binds BloodRecordContract.Presenter to BasePresenter typed by the contract's View, taking the
 * user and paging arguments the fragment uses.
 */
package com.solrinia.hsdoctor.fragment.blood

import com.jy.baselibrary.base.BasePresenter

class BloodRecordPresenter : BasePresenter<BloodRecordContract.View>(), BloodRecordContract.Presenter {

    override fun delBloodSugra(userId: Int, id: Int) {

    }

    override fun getBloodSugra(userId: Int, page: Int, pageTime: String?) {

    }
}
