/*
 * MVP contract for the blood sugar record list: the presenter loads pages of records, where
 * pageTime may be null, and deletes one record by id. The view then receives the page or the
 * delete outcome.
 */
package com.solrinia.hsdoctor.fragment.blood

import com.jy.baselibrary.base.BaseView
import com.solrinia.hsdoctor.chronic_disease.bean.record.BloodRecordList

class BloodRecordContract {
    interface View : BaseView {
        fun showBloodSugra(bloodRecordList: BloodRecordList)
        fun delBloodSugraSuccess()
        fun delBloodSugraFail(msg: String)
    }

    interface Presenter {
        fun getBloodSugra(userId: Int, page: Int, pageTime: String?)
        fun delBloodSugra(userId: Int, id: Int)
    }
}
