/*
 * Groups empty Model, View and Presenter contracts; only View adds anything, by extending
 * BaseView.
 */
package com.solrinia.hsdoctor.fragment.message

import com.jy.baselibrary.base.BaseView

class KtSingleChatListContract {
    interface Model{

    }
    interface View:BaseView{

    }
    interface Presenter{

    }
}
