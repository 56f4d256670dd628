/*
 * Presenter for the message list. Only group removal has a body, and it works on the group list
 * kept by the GroupProvider singleton.
 */
package com.solrinia.hsdoctor.fragment.message;

import com.jy.baselibrary.base.BasePresenter;
import com.solrinia.hsdoctor.common.provider.GroupProvider;

import java.util.Map;

public class MessageListPresenter extends BasePresenter<MessageListContract.View>
        implements MessageListContract.Presenter {

    @Override
    public void removeGroupforGroupList(String groupId) {
        GroupProvider.getInstance().removeGroupByGroupId(groupId);
        // The updated list is pushed only while a view is attached; when no view is attached, the
        // removal is still applied to the provider.
        if (isViewAttached()) {
            getView().getGroupSuccess(GroupProvider.getInstance().getGroupList());
        }
    }

    @Override
    public void getGroupList(int index) {


    }


    @Override
    public void joinGroup(Map map) {


    }


    @Override
    public void getGroupInfoByGroupId(int index, String groupId) {

    }

    @Override
    public void getGroupMembersById(String id) {

    }
}
