package com.jy.baselibrary.base;

/**
 * Holds the screen it serves between attachView and detachView; results for a detached screen
 * are dropped by checking isViewAttached.
 */
public class BasePresenter<V extends BaseView> {

    private V mView;

    public void attachView(V view) {
        mView = view;
    }

    public void detachView() {
        mView = null;
    }

    public boolean isViewAttached() {
        return mView != null;
    }

    /**
     * Null after detachView, so check isViewAttached first.
     */
    public V getView() {
        return mView;
    }
}
