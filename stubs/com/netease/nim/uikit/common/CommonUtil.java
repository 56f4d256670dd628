// Stand-in for NetEase's IM UIKit: collection helpers.
package com.netease.nim.uikit.common;

import java.util.Collection;

public final class CommonUtil {
    private CommonUtil() {
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
