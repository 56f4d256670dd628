/*
 * Declares the group chat contract. The View gets callbacks for leaving a group, a rename, loaded
 * members and a member's mute change. The Presenter exposes the matching requests, keyed by group
 * id and user id, plus an interaction-log call that takes a status code.
 */
package com.solrinia.hsdoctor.activity.message

import com.jy.baselibrary.base.BaseView

class KtGroupChatContract {

    interface View : BaseView{
        fun quitGroupSuccessful()

        fun updateGroupNameSuccessful(groupName: String)

        fun getMemberSuccessful(needRefresh: Boolean)

        fun muteMember(isMute: Boolean, userId: String)
    }

    interface Presenter {
        fun updateGroupName(groupId: String, groupName: String)
        fun getGroupMembersById(groupId: String)
        fun quitGroup(groupId: String, userId: String)
        fun addInteractionLog(interactionId: String, userId: String, logId: String, status: Int)
        fun muteTeamMember(yunxinAccid: String, userId: String, groupId: String, mute: Int)
    }
}
