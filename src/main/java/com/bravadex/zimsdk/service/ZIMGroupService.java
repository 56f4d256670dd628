/*
 * Group management as static methods that forward every call unchanged to native counterparts,
 * registering no callbacks and keeping no state in Java. Reads such as getGroupInfo, getGroupList
 * and getMemberList return native results directly. The FromServer and download variants return
 * nothing here, so their results are not delivered by this class.
 */
package com.bravadex.zimsdk.service;

import com.bravadex.zimsdk.model.ZIMGroup;
import com.bravadex.zimsdk.model.ZIMUser;

import java.util.ArrayList;

public class ZIMGroupService {
    /**
     * The parameter named account is passed in the native method's gid position.
     */
    public static String getCidFromGroupId(String account) {
        return nativeGetCidFromGroupId(account);
    }
    /**
     * joinMode and inviteMode go to native code as raw ints with no range check here, unlike the
     * enum-typed parameters in the friend and message services.
     */
    public static void createGroup(String name, String intro, String notice, int joinMode, String ext, int inviteMode, ArrayList<String> accounts) {
        nativeCreateGroup(name, intro, notice, joinMode, ext, inviteMode, accounts);
    }
    /**
     * The accounts list is handed to native code as it is; Java makes no null or empty check.
     */
    public static void addUsersToGroup(String gid, ArrayList<String> accounts) {
        nativeAddUsersToGroup(gid, accounts);
    }
    public static void removeUsersFromGroup(String gid, ArrayList<String> accounts) {
        nativeRemoveUsersFromGroup(gid, accounts);
    }
    public static void enterGroup(String gid) {
        nativeEnterGroup(gid);
    }
    public static void leaveGroup(String gid) {
        nativeLeaveGroup(gid);
    }
    public static void editGroupInfo(String gid, String name, String intro, String notice, String ext) {
        nativeEditGroupInfo(gid, name, intro, notice, ext);
    }
    public static void setMessageNotify(String gid, boolean notify) {
        // This takes a primitive boolean, so unlike the friend version a null value cannot reach
        // it.
        nativeSetMessageNotify(gid, notify);
    }
    public static String editGroupAvatar(String gid, String path) {
        return nativeEditGroupAvatar(gid, path);
    }
    public static void downLoadGroupAvatar(String gid) {
        nativeDownLoadGroupAvatar(gid);
    }
    public static ZIMGroup getGroupInfo(String gid) {
        return nativeGetGroupInfo(gid);
    }
    public static void getGroupInfoFromServer(String gid) {
        // Void like getGroupIdListFromServer; getGroupInfo is the method that returns a ZIMGroup.
        nativeGetGroupInfoFromServer(gid);
    }
    public static ArrayList<ZIMGroup> getGroupList() {
        return nativeGetGroupList();
    }
    public static ArrayList<String> getGroupIdList() {
        return nativeGetGroupIdList();
    }
    public static void getGroupIdListFromServer() {
        // Void, so this call does not return any ids; getGroupIdList is the counterpart that
        // returns them.
        nativeGetGroupIdListFromServer();
    }
    public static ArrayList<ZIMUser> getMemberList(String gid) {
        return nativeGetMemberList(gid);
    }
    public static void setSelfGroupNickname(String gid, String nickname) {
        nativeSetSelfGroupNickname(gid, nickname);
    }
    public static String getUserGroupNickname(String gid, String account) {
        // Takes both a group id and a member account, because a nickname belongs to a member
        // within one group, as set by setSelfGroupNickname.
        return nativeGetUserGroupNickname(gid, account);
    }

    private static native String nativeGetCidFromGroupId(String gid);
    private static native void nativeCreateGroup(String name, String intro, String notice, int joinMode, String ext, int inviteMode, ArrayList<String> accounts);
    private static native void nativeAddUsersToGroup(String gid, ArrayList<String> accounts);
    private static native void nativeRemoveUsersFromGroup(String gid, ArrayList<String> accounts);
    private static native void nativeEnterGroup(String gid);
    private static native void nativeLeaveGroup(String gid);
    private static native void nativeEditGroupInfo(String gid, String name, String intro, String notice, String ext);
    private static native void nativeSetMessageNotify(String gid, boolean notify);
    private static native String nativeEditGroupAvatar(String gid, String path);
    private static native void nativeDownLoadGroupAvatar(String gid);
    private static native ZIMGroup nativeGetGroupInfo(String gid);
    private static native void nativeGetGroupInfoFromServer(String gid);
    private static native ArrayList<ZIMGroup> nativeGetGroupList();
    private static native ArrayList<String> nativeGetGroupIdList();
    private static native void nativeGetGroupIdListFromServer();
    private static native ArrayList<ZIMUser> nativeGetMemberList(String gid);
    private static native void nativeSetSelfGroupNickname(String gid, String nickname);
    private static native String nativeGetUserGroupNickname(String gid, String account);
}
