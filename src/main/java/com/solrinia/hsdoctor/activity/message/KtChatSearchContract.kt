/*
 * Declares the chat search contract. The Presenter takes a keyword and runs a group search or a
 * private-chat search, and the View receives the matches through the matching result callback.
 * Model declares no members.
 */
package com.solrinia.hsdoctor.activity.message

import com.jy.baselibrary.base.BaseView
import com.solrinia.hsdoctor.bean.SingleChatContact
import com.solrinia.hsdoctor.common.bean.group.GroupInfo

class KtChatSearchContract {

    interface View : BaseView {
        fun searchGroupResult(datas: MutableList<GroupInfo>)

        fun searchSingleResult(datas: MutableList<SingleChatContact>)
    }

    interface Presenter {
        fun searchGroup(keywords: String)
        fun searchSingle(keywords: String)
    }

    interface Model

}
