// Stand-in for NetEase's IM SDK: the profiles (name, avatar) that the IM server keeps for accounts.
package com.netease.nimlib.sdk.uinfo;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.List;

public interface UserService {
    /** The profiles of those accounts that exist. */
    InvocationFuture<List<NimUserInfo>> fetchUserInfo(List<String> accounts);
}
