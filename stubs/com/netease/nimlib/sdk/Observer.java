// Stand-in for NetEase's IM SDK: observer of an SDK event.
package com.netease.nimlib.sdk;

import java.io.Serializable;

public interface Observer<T> extends Serializable {
    void onEvent(T t);
}
