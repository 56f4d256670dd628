/*
 * Presenter side of the blood sugar contract, built on a BasePresenter typed on that contract's
 * View, covering the data fetch, the comment save, and lookup by comment or share id.
 */
package com.solrinia.hsdoctor.fragment.userinfo;

import com.jy.baselibrary.base.BasePresenter;

public class BloodSugarInfoPresenter extends BasePresenter<BloodSugarInfoContract.View>
        implements BloodSugarInfoContract.Presenter {

    @Override
    public void getBloodSugarData(String type, String userId) {

    }

    @Override
    public void saveComment(String content, String userId, String doctorId, String shareId) {

    }

    @Override
    public void getComment(String commentId) {

    }

    @Override
    public void getShare(String shareId) {

    }
}
