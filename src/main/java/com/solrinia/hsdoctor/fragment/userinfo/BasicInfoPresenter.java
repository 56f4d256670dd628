/*
 * Binds the basic-info Presenter interface to BasePresenter, which is typed on that contract's
 * View, covering the group kick and member mute calls.
 */
package com.solrinia.hsdoctor.fragment.userinfo;

import com.jy.baselibrary.base.BasePresenter;

public class BasicInfoPresenter extends BasePresenter<BasicInfoContract.View> implements BasicInfoContract.Presenter {

    @Override
    public void kickFromGroup(String tid, String account) {

    }

    @Override
    public void muteTeamMember(String teamId, String account, String nick, int mute) {

    }
}
