/*
 * Presenter for the mine screen's view contract; the fragment requests user, sign-in and
 * configuration data itself.
 */
package com.solrinia.hsdoctor.fragment.mine;

import com.jy.baselibrary.base.BasePresenter;

public class MinePresenter extends BasePresenter<MineContract.View> implements MineContract.Presenter {

    public void getUserInfo() {
    }

    public void getSignList() {
    }

    public void signIn() {
    }

}
