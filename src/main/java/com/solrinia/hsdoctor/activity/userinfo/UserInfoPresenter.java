/*
 * Presenter for the profile view; its updateUserInfo does nothing, and the activity sends updates
 * itself.
 */
package com.solrinia.hsdoctor.activity.userinfo;

import com.jy.baselibrary.base.BasePresenter;

import java.util.Map;

public class UserInfoPresenter extends BasePresenter<UserInfoContract.View> implements UserInfoContract.Presenter {

    @Override
    public void updateUserInfo(Map<String, String> params) {

    }
}
