package com.jy.baselibrary.base;

/**
 * What every screen offers its presenter: a loading state, short messages and errors.
 */
public interface BaseView {

    void showLoading();

    void hideLoading();

    void toast(String msg);

    /**
     * The base screens show only msg. errorCode is there for overrides.
     */
    void onError(int errorCode, String msg);
}
