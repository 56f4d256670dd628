/*
 * Implements the contract's presenter with empty bodies, so neither call does any work or reaches
 * the view.
 */
package com.solrinia.hsdoctor.activity.group.member;

import com.jy.baselibrary.base.BasePresenter;

public class MemberRightestPresenter extends BasePresenter<MemberRightestContract.View> implements MemberRightestContract.Presenter{
    @Override
    public void getRightestList(String groupId) {
    }

    @Override
    public void getGroupMembersById(String memberId) {
    }
}
