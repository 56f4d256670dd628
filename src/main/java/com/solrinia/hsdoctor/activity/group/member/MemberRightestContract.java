/*
 * Declares the view and presenter interfaces for a group-member screen: the presenter loads a
 * group's members, and the view receives the resulting list.
 */
package com.solrinia.hsdoctor.activity.group.member;

import com.jy.baselibrary.base.BaseView;
import com.solrinia.hsdoctor.common.bean.group.GroupMember;

import java.util.List;

public class MemberRightestContract {

    interface  Presenter{
        void getRightestList(String groupId);

        void getGroupMembersById(String memberId);
    }
    interface  View extends BaseView{
        void showRightestData( List<GroupMember> groupMembers);

        void getMemberSuccessful();
    }
}
