/*
 * Holds one shared list of GroupInfo records and a current session id, and answers lookups over
 * them by scanning the list in order and returning the first match or null. getInstance creates
 * the single instance on first use, checking again inside a class lock. Member lookups by
 * yunxinAccid either search the one group whose tid matches, by default the stored session id, or
 * walk every group in turn.
 */
package com.solrinia.hsdoctor.common.provider;

import android.text.TextUtils;

import com.solrinia.hsdoctor.common.bean.group.GroupInfo;
import com.solrinia.hsdoctor.common.bean.group.GroupMember;

import java.util.ArrayList;
import java.util.List;

public class GroupProvider {
    private static GroupProvider instance;

    private List<GroupInfo> groupList = new ArrayList<>();

    private String sessionId;

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public static GroupProvider getInstance() {
        if (instance == null) {
            synchronized (GroupProvider.class) {
                if (instance == null) {
                    instance = new GroupProvider();
                }
            }
        }
        return instance;
    }

    public void setGroupList(List<GroupInfo> groupList) {
        // The given list is stored as is, so removeGroupByGroupId later changes the caller's list
        // too.
        this.groupList = groupList;
    }

    public List<GroupInfo> getGroupList() {
        return groupList;
    }

    /**
     * tid is the receiver of equals, so a null tid throws, while a group with a null tid just
     * fails to match.
     */
    public GroupInfo getGroupInfoByTid(String tid) {
        for (GroupInfo groupInfo : groupList) {
            if (tid.equals(groupInfo.getTid())) {
                return groupInfo;
            }
        }
        return null;
    }

    public GroupInfo getGroupInfoByGroupId(String groupId) {
        for (GroupInfo groupInfo : groupList) {
            if (groupId.equals(groupInfo.getGroupId())) {
                return groupInfo;
            }
        }
        return null;
    }

    public GroupMember findMemberByYunxinAccidInGroup(String yunxinAccid) {
        // Until setSessionId is called the session id is null, so this returns null.
        return findMemberByYunxinAccidInGroup(sessionId, yunxinAccid);
    }

    public GroupMember findMemberByYunxinAccidInGroup(String tid, String yunxinAccid) {
        if (TextUtils.isEmpty(tid) || TextUtils.isEmpty(yunxinAccid)) {
            return null;
        }
        GroupInfo groupInfo = getGroupInfoByTid(tid);
        // A group that exists but has no member list gives null, the same as a missing group.
        if (groupInfo == null || groupInfo.getMembers() == null) {
            return null;
        }
        for (GroupMember groupMember : groupInfo.getMembers()) {
            if (yunxinAccid.equals(groupMember.getYunxinAccid())){
                return groupMember;
            }
        }
        return null;
    }

    public GroupMember findMemberByYunxinAccid(String yunxinAccid) {
        if (groupList == null) {
            return null;
        }
        // The first match in list order wins, so an accid found in several groups returns the
        // member from the earliest group.
        for (GroupInfo groupInfo : groupList) {
            List<GroupMember> memberList = groupInfo.getMembers();
            if (memberList == null) {
                continue;
            }
            for (GroupMember member : memberList) {
                if (member.getYunxinAccid().equals(yunxinAccid)) {
                    return member;
                }
            }
        }
        return null;
    }

    public GroupInfo getDoctorBySessionId(String sessionId) {
        for (GroupInfo groupInfo : groupList) {
            if (groupInfo.getTid().equals(sessionId)) {
                return groupInfo;
            }
        }
        return null;
    }

    public void removeGroupByGroupId(String groupId) {
        for (GroupInfo groupInfo : groupList) {
            if (groupInfo.getGroupId().equals(groupId)) {
                // Only the first group with this id is removed; returning right after the removal
                // stops the for-each from going on over a changed list, which would throw
                // ConcurrentModificationException.
                groupList.remove(groupInfo);
                return;
            }
        }
    }
}
