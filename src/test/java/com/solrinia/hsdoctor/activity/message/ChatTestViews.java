package com.solrinia.hsdoctor.activity.message;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.solrinia.hsdoctor.R;
import com.solrinia.hsdoctor.TestBackend;
import com.solrinia.hsdoctor.bean.UserInfo;

import java.util.ArrayList;
import java.util.List;

/** Test helper for the chat screens: signs the IM account in as the app does, types, and reads the rows. */
public final class ChatTestViews {
    private ChatTestViews() {
    }

    /** Logs the user's IM account in through the UIKit, as the main screen does. */
    public static void loginIm(UserInfo user) {
        boolean[] done = new boolean[1];
        NimUIKit.login(new LoginInfo(user.getYunxinAccid(), user.getYunxinToken()), new RequestCallbackWrapper<LoginInfo>() {
            @Override
            public void onResult(int code, LoginInfo result, Throwable exception) {
                done[0] = true;
            }
        });
        TestBackend.idleUntil(() -> done[0]);
    }

    /** Types into the input panel and presses its send button. */
    static void send(Activity activity, String text) {
        ViewGroup panel = activity.findViewById(R.id.chat_layout);
        List<View> views = all(panel);
        for (View view : views) {
            if (view instanceof EditText) {
                ((EditText) view).setText(text);
            }
        }
        for (View view : views) {
            if (view instanceof TextView && "发送".contentEquals(((TextView) view).getText())) {
                view.performClick();
            }
        }
    }

    /** The texts shown in a list's rows, row by row. */
    static List<String> rows(Activity activity, int listId) {
        RecyclerView list = activity.findViewById(listId);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            StringBuilder row = new StringBuilder();
            for (View view : all((ViewGroup) list.getChildAt(i))) {
                if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
                    row.append(((TextView) view).getText()).append('|');
                }
            }
            rows.add(row.toString());
        }
        return rows;
    }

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
