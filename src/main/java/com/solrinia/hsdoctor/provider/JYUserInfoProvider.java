/*
 * Resolves chat user info by looking up an account first among the members of the current
 * session's group, then in the IM SDK's local user cache. When both lookups miss, it starts a
 * remote fetch and still returns null for that call.
 */
package com.solrinia.hsdoctor.provider;

import com.netease.nim.uikit.api.model.SimpleCallback;
import com.netease.nim.uikit.api.model.user.IUserInfoProvider;
import com.netease.nim.uikit.impl.cache.NimUserInfoCache;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.solrinia.hsdoctor.common.provider.GroupProvider;

import java.util.List;

public class JYUserInfoProvider implements IUserInfoProvider<NimUserInfo> {
    @Override
    public NimUserInfo getUserInfo(String yunxinAccid) {
        // The group lookup runs first, so a member record found in the group takes precedence over
        // the cached profile for the same account.
        NimUserInfo userInfo = GroupProvider.getInstance().findMemberByYunxinAccidInGroup(GroupProvider.getInstance().getSessionId(),yunxinAccid);
        if (userInfo == null ) {
            userInfo = NimUserInfoCache.getInstance().getUserInfo(yunxinAccid);
            if(userInfo == null){
                // Not cached yet: request it from the server so a later lookup can find it
                NimUserInfoCache.getInstance().getUserInfoFromRemote(yunxinAccid,null);
            }
        }
        return userInfo;
    }

    @Override
    public void getUserInfoAsync(String yunxinAccid, SimpleCallback<NimUserInfo> callback) {
    }

    @Override
    public void getUserInfoAsync(List<String> yunxinAccids, SimpleCallback<List<NimUserInfo>> callback) {
    }

    @Override
    public List<NimUserInfo> getUserInfo(List<String> yunxinAccids) {
        return null;
    }
}
