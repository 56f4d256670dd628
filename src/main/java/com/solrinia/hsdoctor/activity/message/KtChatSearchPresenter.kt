/*
 * Runs the keyword searches for the chat search screen and pushes the results to the attached
 * view. Group search filters GroupProvider's current group list by a case-sensitive substring of
 * the group name. Private search uses SingleChatManager.find and copies its result into a mutable
 * list.
 */
package com.solrinia.hsdoctor.activity.message

import com.jy.baselibrary.base.BasePresenter
import com.solrinia.hsdoctor.common.bean.group.GroupInfo
import com.solrinia.hsdoctor.common.provider.GroupProvider
import com.solrinia.hsdoctor.manager.SingleChatManager

class KtChatSearchPresenter : BasePresenter<KtChatSearchContract.View>(), KtChatSearchContract.Presenter{

    override fun searchGroup(keywords: String) {
        val list = GroupProvider.getInstance().groupList
        val groupInfos: MutableList<GroupInfo> = arrayListOf()
        for (info in list) {
            val name = info.name
            if (name.contains(keywords)) {
                groupInfos.add(info)
            }
        }
        // The view is reached through a safe call, so when no view is attached the results are
        // dropped.
        view?.searchGroupResult(groupInfos)
    }

    override fun searchSingle(keywords: String) {
        view?.searchSingleResult(SingleChatManager.instance.find(keywords).toMutableList())
    }
}
