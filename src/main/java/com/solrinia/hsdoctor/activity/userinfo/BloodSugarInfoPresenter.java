/*
 * Presenter for the blood sugar view; its getShareId does nothing, and the activity makes share
 * requests itself.
 */
package com.solrinia.hsdoctor.activity.userinfo;

import com.jy.baselibrary.base.BasePresenter;

public class BloodSugarInfoPresenter extends BasePresenter<BloodSugarInfoContract.View> implements BloodSugarInfoContract.Presenter {

    @Override
    public void getShareId(String userId, String doctorId) {

    }
}
