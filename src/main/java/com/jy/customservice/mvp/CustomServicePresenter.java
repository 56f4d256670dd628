/*
 * Presenter bound to CustomServiceContract.View through BasePresenter, providing the contract's
 * connection method.
 */
package com.jy.customservice.mvp;

import com.jy.baselibrary.base.BasePresenter;

public class CustomServicePresenter extends BasePresenter<CustomServiceContract.View> implements CustomServiceContract.Presenter{

    @Override
    public void connection(String data) {

    }
}
