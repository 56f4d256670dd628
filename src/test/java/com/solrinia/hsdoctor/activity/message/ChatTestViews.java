package com.solrinia.hsdoctor.activity.message;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nimlib.sdk.NimStore;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.solrinia.hsdoctor.R;
import com.solrinia.hsdoctor.TestBackend;
import com.solrinia.hsdoctor.bean.UserInfo;
import com.solrinia.hsdoctor.common.bean.group.GroupInfo;
import com.solrinia.hsdoctor.common.bean.group.GroupMember;
import com.solrinia.hsdoctor.common.provider.GroupProvider;
import com.solrinia.hsdoctor.http.Api;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** Test helper for the chat screens: signs the IM account in as the app does, types, and reads the rows. */
public final class ChatTestViews {
    /**
     * Only static helpers; no instances.
     */
    private ChatTestViews() {
    }

    /** Group 501 as the group list leaves it for the user (with its role in the group) and opens its chat with. */
    public static GroupInfo group501(int authRole) {
        // Builds group 501 locally, without asking the backend, for tests that need no group-list
        // fetch.
        GroupInfo group = new GroupInfo();
        group.setGroupId("501");
        group.setTid("tid-501");
        group.setName("控糖一组");
        group.setDoctorId("2001");
        group.setAllNum("4");
        group.setAuthRole(authRole);
        group.setIsCanShare(1);
        // List.of is immutable, so the members are copied into an ArrayList that the code under
        // test can change.
        group.setMembers(new ArrayList<>(List.of(member("1001", "p1001", "张三", "5"),
                member("1002", "p1002", "李四", "5"), member("2001", "d2001", "王五", "1"))));
        List<GroupInfo> groups = new ArrayList<>();
        groups.add(group);
        // The provider is handed a list holding only this group, so a group picker shows it as its
        // one row.
        GroupProvider.getInstance().setGroupList(groups);
        return group;
    }

    /** The group as the group list fetches it for the user from the backend, and caches it with the others. */
    static GroupInfo served(int userId, String groupId) {
        // Fetches the group list the way the app does and caches all of it, not just the group
        // asked for.
        List<GroupInfo> groups = TestBackend.fetch(Api.Companion.getGroupApi().getGroupList(userId, 2)).getData();
        GroupProvider.getInstance().setGroupList(groups);
        GroupInfo group = find(groups, groupId);
        // Fails here with the missing id, instead of on a null later in the test.
        if (group == null) {
            throw new AssertionError("not in group " + groupId);
        }
        return group;
    }

    /** Whether the group list that the backend serves the user holds the group. */
    public static boolean listed(int userId, String groupId) {
        return find(TestBackend.fetch(Api.Companion.getGroupApi().getGroupList(userId, 2)).getData(), groupId) != null;
    }

    /**
     * Returns the first group with the id, or null when none has it. groupId must not be null; a
     * null id in the list is skipped.
     */
    private static GroupInfo find(List<GroupInfo> groups, String groupId) {
        for (GroupInfo group : groups) {
            if (groupId.equals(group.getGroupId())) {
                return group;
            }
        }
        return null;
    }

    private static GroupMember member(String userId, String accid, String name, String role) {
        GroupMember member = new GroupMember();
        member.userId = userId;
        member.yunxinAccid = accid;
        member.name = name;
        member.authRole = role;
        return member;
    }

    /**
     * These extras are what the chat screen is opened with. setup() takes the activity through
     * create, start and resume.
     */
    public static ActivityController<KtGroupChatActivity> openGroupChat(GroupInfo group) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), KtGroupChatActivity.class);
        intent.putExtra("group_info", group);
        intent.putExtra("session_id", group.getTid());
        intent.putExtra("title", group.getName());
        return Robolectric.buildActivity(KtGroupChatActivity.class, intent).setup();
    }

    /** Logs the user's IM account in through the UIKit, as the main screen does. */
    public static void loginIm(UserInfo user) {
        // A one-element array, because the callback can only capture effectively final locals but
        // has to report back.
        boolean[] done = new boolean[1];
        NimUIKit.login(new LoginInfo(user.getYunxinAccid(), user.getYunxinToken()), new RequestCallbackWrapper<LoginInfo>() {
            @Override
            public void onResult(int code, LoginInfo result, Throwable exception) {
                done[0] = true;
            }
        });
        // Waits for any answer: a failed login ends the wait too, and its code is not checked.
        TestBackend.idleUntil(() -> done[0]);
    }

    /** The latest IM message of a session, as the signed-in account's history has it; null if it has none. */
    public static IMMessage latest(String sessionId, SessionTypeEnum type) {
        // Filled by the callback. It stays empty if the query answers with null.
        List<IMMessage> latest = new ArrayList<>();
        boolean[] answered = new boolean[1];
        NimStore.get().queryMessageList(sessionId, type, 0, 1).setCallback(new RequestCallbackWrapper<List<IMMessage>>() {
            @Override
            public void onResult(int code, List<IMMessage> messages, Throwable exception) {
                if (messages != null) {
                    latest.addAll(messages);
                }
                answered[0] = true;
            }
        });
        TestBackend.idleUntil(() -> answered[0]);
        // null when the session has no message yet. Callers poll on that.
        return latest.isEmpty() ? null : latest.get(0);
    }

    /** Types into the input panel and presses its send button. */
    static void send(Activity activity, String text) {
        // The text goes in first, so the send button finds it when it is clicked.
        ViewGroup panel = activity.findViewById(R.id.chat_layout);
        List<View> views = all(panel);
        for (View view : views) {
            if (view instanceof EditText) {
                ((EditText) view).setText(text);
            }
        }
        for (View view : views) {
            // Every view labelled 发送 is clicked, so two such labels would send twice.
            if (view instanceof TextView && "发送".contentEquals(((TextView) view).getText())) {
                view.performClick();
            }
        }
    }

    /** Presses the input panel's action with this title. */
    static void action(Activity activity, String title) {
        // The click goes to the label's parent, the item that holds the title, not to the label
        // itself.
        for (View view : all(activity.findViewById(R.id.chat_layout))) {
            if (view instanceof TextView && title.contentEquals(((TextView) view).getText())) {
                ((View) view.getParent()).performClick();
            }
        }
    }

    /** The texts shown in a list's rows, row by row. */
    public static List<String> rows(Activity activity, int listId) {
        RecyclerView list = activity.findViewById(listId);
        // An exact 1080 by 20000 size lays the list out off screen and makes every row up to that
        // height a child. Rows below it are not read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            StringBuilder row = new StringBuilder();
            for (View view : all((ViewGroup) list.getChildAt(i))) {
                // Visible texts only, in depth-first order, each followed by '|'. For example, a
                // name and a text give "name|text|"; a row with no visible text gives "".
                if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
                    row.append(((TextView) view).getText()).append('|');
                }
            }
            rows.add(row.toString());
        }
        return rows;
    }

    /** The bubble (the app's card) of a row of the message list. */
    static View cardOf(Activity activity, int row) {
        // Called only for its layout, so that getChildAt finds the row.
        rows(activity, R.id.message_list_view);
        RecyclerView list = activity.findViewById(R.id.message_list_view);
        return list.getChildAt(row).findViewById(R.id.message_item_body);
    }

    /**
     * Depth-first: each parent comes before its children. The group passed in is not in the list.
     */
    static List<View> all(ViewGroup group) {
        List<View> views = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            views.add(child);
            if (child instanceof ViewGroup) {
                views.addAll(all((ViewGroup) child));
            }
        }
        return views;
    }
}
