/*
 * Empty contracts: View adds nothing to BaseView, and Presenter declares no methods.
 */
package com.solrinia.hsdoctor.fragment.blood

import com.jy.baselibrary.base.BaseView

class BloodChartLeftContract {

    interface View : BaseView{

    }

    interface Presenter{

    }


}
