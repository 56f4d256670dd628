/*
 * Binds the group chat contract to BasePresenter, typed on the group chat View. As written, each
 * method returns at once without calling the view or any data source, so no View callback is ever
 * triggered from here.
 */
package com.solrinia.hsdoctor.activity.message

import com.jy.baselibrary.base.BasePresenter

class KtGroupChatPresenter : BasePresenter<KtGroupChatContract.View>(), KtGroupChatContract.Presenter{

    override fun updateGroupName(groupId: String, groupName: String) {
    }

    override fun getGroupMembersById(groupId: String) {
    }

    override fun quitGroup(groupId: String, userId: String) {
    }

    override fun addInteractionLog(interactionId: String, userId: String, logId: String, status: Int) {
    }

    override fun muteTeamMember(yunxinAccid: String, userId: String, groupId: String, mute: Int) {
    }
}
