/*
 * Defines how the main chart screen and its presenter talk. The presenter fetches a report for a
 * user id and a day string, and the view either shows that report or shows an error message.
 */
package com.solrinia.hsdoctor.fragment.blood

import com.jy.baselibrary.base.BaseView
import com.solrinia.hsdoctor.chronic_disease.bean.report.BloodSugraReport

class BloodChartMainContract {

    interface View : BaseView {
        fun showBloodSugraReport(data: BloodSugraReport)
        fun getBloodSugraReportError(message: String)

    }

    interface Presenter{
        fun getBloodSugraReport(userId:Int, day:String)

    }


}
