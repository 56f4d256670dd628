/*
 * Declares the empty view and presenter contract for the right-side chart.
 */
package com.solrinia.hsdoctor.fragment.blood

import com.jy.baselibrary.base.BaseView

class BloodChartRightContract {
    interface View : BaseView {

    }

    interface Presenter {

    }
}
