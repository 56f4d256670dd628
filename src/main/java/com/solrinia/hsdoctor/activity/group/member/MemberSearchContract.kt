/*
 * Declares empty View, Presenter and Model interfaces; MemberSearchActivity implements View.
 */
package com.solrinia.hsdoctor.activity.group.member

import com.jy.baselibrary.base.BaseView

class MemberSearchContract {

    interface View : BaseView {
    }

    interface Presenter {
    }

    interface Model {
    }
}
