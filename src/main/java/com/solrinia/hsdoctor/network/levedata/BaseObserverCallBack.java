package com.solrinia.hsdoctor.network.levedata;

import android.text.TextUtils;
import android.widget.Toast;

import com.solrinia.hsdoctor.common.provider.app.AppProvider;

/**
 * What a screen does with an answer: onSuccess for code 0, onFail with the backend's message for
 * any other code or a failed call, then onFinish in both cases.
 */
public abstract class BaseObserverCallBack<T> {

    public abstract void onSuccess(T data);

    /**
     * A non-empty message shows as a short toast; a null or empty message shows nothing.
     */
    public void onFail(String message) {
        if (!TextUtils.isEmpty(message)) {
            Toast.makeText(AppProvider.Companion.getInstance().getApp(), message, Toast.LENGTH_SHORT).show();
        }
    }

    public void onFinish() {
    }
}
