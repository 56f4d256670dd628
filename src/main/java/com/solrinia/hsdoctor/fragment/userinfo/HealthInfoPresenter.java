/*
 * Presenter bound to the health-info view through the base presenter, serving the contract's
 * dose-record request.
 */
package com.solrinia.hsdoctor.fragment.userinfo;

import com.jy.baselibrary.base.BasePresenter;

public class HealthInfoPresenter extends BasePresenter<HealthInfoContract.View> implements HealthInfoContract.Presenter{


    @Override
    public void getDoseRecords(String userId) {

    }
}
