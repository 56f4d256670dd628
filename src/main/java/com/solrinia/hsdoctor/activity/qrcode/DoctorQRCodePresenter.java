/*
 * Presenter for the doctor QR-code screen, bound to its view type through the base presenter.
 */
package com.solrinia.hsdoctor.activity.qrcode;

import com.jy.baselibrary.base.BasePresenter;

public class DoctorQRCodePresenter extends BasePresenter<DoctorQRCodeContract.View> implements DoctorQRCodeContract.Presenter {
    @Override
    public void getQRCodeInfo(String userId) {

    }
}
