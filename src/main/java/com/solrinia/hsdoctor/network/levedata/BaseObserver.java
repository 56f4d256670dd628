package com.solrinia.hsdoctor.network.levedata;

import android.content.Intent;

import androidx.lifecycle.Observer;

import com.solrinia.hsdoctor.common.constant.Constants;
import com.solrinia.hsdoctor.common.provider.app.AppProvider;
import com.solrinia.hsdoctor.network.bean.ApiResponse;

/**
 * Hands an ApiResponse to the callback's success or error path, then to its finish path. An
 * answer saying that the token is no longer valid is also broadcast, so that the account-status
 * receiver asks the user to log in again.
 */
public class BaseObserver<T extends ApiResponse<?>> implements Observer<T> {

    private final BaseObserverCallBack<T> callBack;

    public BaseObserver(BaseObserverCallBack<T> callBack) {
        this.callBack = callBack;
    }

    @Override
    public void onChanged(T response) {
        // HTTP statuses are copied into the code, so an HTTP 401 also takes the token branch.
        if (response.getCode() == ApiResponse.CODE_SUCCESS) {
            callBack.onSuccess(response);
        } else {
            // The broadcast goes out before onFail, so the screen's own toast still shows
            // alongside the login prompt.
            if (response.getCode() == ApiResponse.CODE_TOKEN_INVALID) {
                Intent intent = new Intent(Constants.Action.ACCOUNT_STATUS_CHANGE);
                intent.putExtra("message", response.getMessage());
                AppProvider.Companion.getInstance().getApp().sendBroadcast(intent);
            }
            callBack.onFail(response.getMessage());
        }
        // onFinish runs after either path, exactly once per answer.
        callBack.onFinish();
    }
}
