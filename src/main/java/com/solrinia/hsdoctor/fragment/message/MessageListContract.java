/*
 * Contract between the message list screen and its presenter. The presenter removes, lists, joins
 * and looks up groups and members. The view receives group lists, details of a single group, and
 * join results or errors.
 */
package com.solrinia.hsdoctor.fragment.message;

import com.jy.baselibrary.base.BaseView;
import com.solrinia.hsdoctor.common.bean.group.GroupInfo;

import java.util.List;
import java.util.Map;

public class MessageListContract {

    interface View extends BaseView {

        void getGroupSuccess(List<GroupInfo> groupInfos);

        void getGroupError();

        void joinSuccessful();

        void joinFail(String message);

        void getGroupInfoByGroupIdSuccess(GroupInfo groupInfo);

    }

    interface Presenter {
        void removeGroupforGroupList(String groupId);

        void getGroupList(int index);

        void joinGroup(Map map);

        void getGroupInfoByGroupId(int type, String groupId);

        void getGroupMembersById(String id);
    }
}
