// Stand-in for NetEase's IM UIKit: the result of an asynchronous lookup.
package com.netease.nim.uikit.api.model;

public interface SimpleCallback<T> {
    void onResult(boolean success, T result, int code);
}
