// Stand-in for NetEase's IM SDK: the services of the SDK.
package com.netease.nimlib.sdk;

public final class NIMClient {
    private NIMClient() {
    }

    /** AuthService, MsgService, TeamService and their observer services. */
    public static <T> T getService(Class<T> service) {
        NimStore store = NimStore.get();
        if (!service.isInstance(store)) {
            throw new IllegalArgumentException("no such service: " + service.getName());
        }
        return service.cast(store);
    }
}
