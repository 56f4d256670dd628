/*
 * Empty MVP contract for the collect list; its View extends BaseView.
 */
package com.solrinia.hsdoctor.activity.collect

import com.jy.baselibrary.base.BaseView

class KtCollectListContract {

    interface Model {

    }

    interface Presenter {

    }

    interface View : BaseView {

    }
}
