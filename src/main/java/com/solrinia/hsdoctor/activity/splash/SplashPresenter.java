/*
 * Splash presenter, typed to SplashContract.View through BasePresenter and implementing the
 * contract's getSystemConfig.
 */
package com.solrinia.hsdoctor.activity.splash;

import com.jy.baselibrary.base.BasePresenter;

public class SplashPresenter extends BasePresenter<SplashContract.View> implements SplashContract.Presenter {

    @Override
    public void getSystemConfig() {
    }
}
