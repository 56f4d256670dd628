/*
 * Friend, blacklist, user-profile and friend-application operations, each a static method that
 * forwards to a native counterpart. Enum arguments cross to native code as ordinal ints, and
 * getFriendFlag maps a returned int back by position in the enum, so enum declaration order is
 * part of the contract with native code. Operations that take callbacks first put them in
 * ZIMCallBackManager maps. These maps are keyed by the target account, or by the current user's
 * account for self edits, so a later call with the same key replaces a pending callback.
 */
package com.bravadex.zimsdk.service;

import android.util.Log;

import com.bravadex.zimsdk.ZIMCallBackManager;
import com.bravadex.zimsdk.ZIMSDK;
import com.bravadex.zimsdk.ZIMValueCallBack;
import com.bravadex.zimsdk.constant.ZIMEnum;
import com.bravadex.zimsdk.model.ZIMApply;
import com.bravadex.zimsdk.model.ZIMUser;

import java.util.ArrayList;

public class ZIMFriendService {
    public static String getCidFromAccount(String account) {
        return nativeGetCidFromAccount(account);
    }
    public static void agreeAddFriend(String account, ZIMEnum.AgreeFriendOp op) {
        // op.ordinal() sends the constant's position, for example 0 for the first declared
        // AgreeFriendOp. Reordering the enum therefore changes what native code receives.
        nativeAgreeAddFriend(account, op.ordinal());
    }
    public static void addFriend(String account, String reason) {
        nativeAddFriend(account, reason);
    }
    public static ZIMEnum.FriendFlag getFriendFlag(String account) {
        int flag = nativeGetFriendFlag(account);
        // values()[flag] picks the constant at that position, so 0 gives the first declared
        // FriendFlag. A value outside 0 to values().length - 1 throws
        // ArrayIndexOutOfBoundsException.
        return ZIMEnum.FriendFlag.values()[flag];
    }
    public static void deleteFriend(String account, ZIMEnum.DeleteFriendOp op) {
        nativeDeleteFriend(account, op.ordinal());
    }
    public static ArrayList<String> getFriendAccounts(ZIMEnum.FriendFlag flag) {
        return nativeGetFriendAccounts(flag.ordinal());
    }
    public static ArrayList<ZIMUser> getFriends(ZIMEnum.FriendFlag flag) {
        return nativeGetFriends(flag.ordinal());
    }
    public static ArrayList<String> getBlacks() {
        return nativeGetBlackList();
    }
    public static void addFriendToBlack(String account, ZIMValueCallBack<String> valueCallBack) {
        // Keyed by account in blackCallBacks, the same map and key that removeFromBlacks uses.
        // Adding and then removing one account before the first call completes leaves only the
        // later callback.
        ZIMCallBackManager.blackCallBacks.put(account, valueCallBack);
        nativeAddToBlack(account);
    }
    public static void removeFromBlacks(String account, ZIMValueCallBack<String> valueCallBack) {
        ZIMCallBackManager.blackCallBacks.put(account, valueCallBack);
        nativeRemoveFromBlack(account);
    }
    public static Boolean isInBlacks(String account) {
        // The native primitive boolean is autoboxed to a Boolean, so this never returns null.
        return nativeIsInBlack(account);
    }
    public static void editOtherUserMarkName(String account, String markName, ZIMValueCallBack<ZIMUser> userCallBack) {
        ZIMCallBackManager.userCallBacks.put(account, userCallBack);
        nativeEditOtherUserMarkName(account, markName);
    }
    public static void editUserInfo(String name, ZIMEnum.Gender gender, String sign, String ext, ZIMValueCallBack<ZIMUser> userCallBack) {
        // Keyed by the current user's account from ZIMSDK, the same map and key that
        // editUserAvatar uses. If both are pending at once, they share one slot.
        ZIMCallBackManager.userCallBacks.put(ZIMSDK.getCurrentUser(), userCallBack);
        nativeEditUserInfo(name, gender.ordinal(), sign, ext);
    }
    public static String editUserAvatar(String path, ZIMValueCallBack<ZIMUser> userCallBack) {
        ZIMCallBackManager.userCallBacks.put(ZIMSDK.getCurrentUser(), userCallBack);
        // Unlike editUserInfo, this returns the native String directly as well as registering the
        // callback.
        return nativeEditUserAvatar(path);
    }
    public static ZIMUser getUserInfo(String account) {
        // Native code may yield null when there is no user. Both outcomes are only logged, and the
        // result is passed back as it came.
        ZIMUser user = nativeGetUserInfo(account);
        if (user != null) {
            Log.i("zim", "getuserInfo---account:" + user.getAccount());
        } else {
            Log.i("zim",  "getuserInfo---no user.");
            user = null;
        }
        return user;
    }
    public static void getUserInfoFromServer(String account, ZIMValueCallBack<ZIMUser> userCallBack) {
        // Uses the same userCallBacks map and account key as downLoadUserAvatar and
        // editOtherUserMarkName. Overlapping requests for one account therefore keep only the last
        // callback.
        ZIMCallBackManager.userCallBacks.put(account, userCallBack);
        nativeGetUserInfoFromServer(account);
    }
    public static void downLoadUserAvatar(String account, ZIMValueCallBack<ZIMUser> userCallBack) {
        ZIMCallBackManager.userCallBacks.put(account, userCallBack);
        nativeDownLoadUserAvatar(account);
    }
    public static void setMessageNotify(String account, Boolean notify) {
        // The Boolean is unboxed for the native boolean parameter, so passing null throws
        // NullPointerException.
        nativeSetMessageNotify(account, notify);
    }
    public static ArrayList<ZIMApply> getApplyList() {
        return nativeGetApplyList();
    }
    public static void deleteApply(String account) {
        nativeDeleteApply(account);
    }

    private static native String nativeGetCidFromAccount(String account);
    private static native void nativeAgreeAddFriend(String account, int op);
    private static native void nativeAddFriend(String account, String reason);
    private static native int nativeGetFriendFlag(String account);
    private static native void nativeDeleteFriend(String account, int op);
    private static native ArrayList<String> nativeGetFriendAccounts(int flag);
    private static native ArrayList<ZIMUser> nativeGetFriends(int flag);
    private static native ArrayList<String> nativeGetBlackList();
    private static native void nativeAddToBlack(String account);
    private static native void nativeRemoveFromBlack(String account);
    private static native boolean nativeIsInBlack(String account);
    private static native void nativeEditOtherUserMarkName(String account, String markName);
    private static native void nativeEditUserInfo(String name, int gender, String sign, String ext);
    private static native String nativeEditUserAvatar(String path);
    private static native ZIMUser nativeGetUserInfo(String account);
    private static native void nativeGetUserInfoFromServer(String account);
    private static native void nativeDownLoadUserAvatar(String account);
    private static native void nativeSetMessageNotify(String account, boolean notify);
    private static native ArrayList<ZIMApply> nativeGetApplyList();
    private static native void nativeDeleteApply(String account);
}
