/*
 * Settings presenter, typed to SettingsContract.View through BasePresenter and implementing the
 * contract's updateUserInfo(boolean).
 */
package com.solrinia.hsdoctor.activity.settings;

import com.jy.baselibrary.base.BasePresenter;

public class SettingsPresenter extends BasePresenter<SettingsContract.View> implements SettingsContract.Presenter {

    @Override
    public void updateUserInfo(boolean sendToServer) {
    }
}
