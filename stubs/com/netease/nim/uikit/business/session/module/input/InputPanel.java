// Stand-in for NetEase's IM UIKit: the chat screen's input panel: a text box that sends text, and the
// session's actions under a "+" button. There is no voice input here.
package com.netease.nim.uikit.business.session.module.input;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nim.uikit.api.model.session.SessionCustomization;
import com.netease.nim.uikit.business.session.actions.BaseAction;
import com.netease.nim.uikit.business.session.module.Container;
import com.netease.nimlib.sdk.msg.MessageBuilder;

import java.util.List;

/**
 * Builds its bar and action grid in code under the given view instead of inflating the UIKit's
 * layout, and has no emoji or voice button; each action gets its list position as index and the
 * container.
 */
public class InputPanel {

    /** Asked before voice is recorded; this stand-in records none. */
    public interface RecordPermissionChecker {
        void check();
    }

    private Container container;
    private final List<BaseAction> actions;
    private SessionCustomization customization;
    private boolean robotMode;
    private final EditText messageEditText;
    private final GridLayout actionsLayout;

    public InputPanel(Container container, View view, List<BaseAction> actions, RecordPermissionChecker checker) {
        this.container = container;
        this.actions = actions;
        Context context = view.getContext();
        ViewGroup root = (ViewGroup) view;

        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        messageEditText = new EditText(context);
        bar.addView(messageEditText, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button more = new Button(context);
        more.setText("+");
        more.setOnClickListener(v -> toggleActions());
        bar.addView(more);
        Button send = new Button(context);
        send.setText("发送");
        send.setOnClickListener(v -> sendText());
        bar.addView(send);
        root.addView(bar, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        actionsLayout = new GridLayout(context);
        actionsLayout.setColumnCount(4);
        actionsLayout.setVisibility(View.GONE);
        for (int i = 0; i < actions.size(); i++) {
            BaseAction action = actions.get(i);
            action.setIndex(i);
            action.setContainer(container);
            LinearLayout item = new LinearLayout(context);
            item.setOrientation(LinearLayout.VERTICAL);
            item.setGravity(Gravity.CENTER);
            int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
            item.setPadding(padding, padding, padding, padding);
            ImageView icon = new ImageView(context);
            icon.setImageResource(action.getIconResId());
            item.addView(icon);
            TextView title = new TextView(context);
            title.setText(action.getTitleId());
            item.addView(title);
            item.setOnClickListener(v -> action.onClick());
            actionsLayout.addView(item);
        }
        root.addView(actionsLayout);
        messageEditText.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                actionsLayout.setVisibility(View.GONE);
                this.container.proxy.onInputPanelExpand();
            }
        });
    }

    private void sendText() {
        String text = messageEditText.getText().toString();
        if (TextUtils.isEmpty(text.trim())) {
            return;
        }
        if (container.proxy.sendMessage(MessageBuilder.createTextMessage(container.account, container.sessionType, text))) {
            messageEditText.setText("");
        }
    }

    private void toggleActions() {
        if (actionsLayout.getVisibility() == View.VISIBLE) {
            actionsLayout.setVisibility(View.GONE);
            return;
        }
        hideKeyboard();
        actionsLayout.setVisibility(View.VISIBLE);
        container.proxy.onInputPanelExpand();
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) messageEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(messageEditText.getWindowToken(), 0);
        messageEditText.clearFocus();
    }

    public void setCustomization(SessionCustomization customization) {
        this.customization = customization;
    }

    public void reload(Container container, SessionCustomization customization) {
        this.container = container;
        this.customization = customization;
        for (BaseAction action : actions) {
            action.setContainer(container);
        }
    }

    public void switchRobotMode(boolean robotMode) {
        this.robotMode = robotMode;
    }

    /** Hides the actions and the keyboard, as when the message list is touched. */
    public boolean collapse(boolean immediately) {
        // The immediately flag is ignored in this stub; the UIKit's panel hides its layouts at
        // once only when it is true, and otherwise after a short delay.
        boolean expanded = actionsLayout.getVisibility() == View.VISIBLE;
        actionsLayout.setVisibility(View.GONE);
        hideKeyboard();
        return expanded;
    }

    /**
     * Always false in this stub; the UIKit's panel returns true while a voice message is being
     * recorded.
     */
    public boolean isRecording() {
        return false;
    }

    /**
     * Empty in this stub; the UIKit's panel ends any voice recording that is under way when the
     * screen pauses.
     */
    public void onPause() {
    }

    public void onDestroy() {
    }

    /** Gives a result to the action whose place its request code carries (see BaseAction.makeRequestCode). */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        int index = (requestCode << 16) >> 24;
        if (index > 0 && index <= actions.size()) {
            actions.get(index - 1).onActivityResult(requestCode & 0xff, resultCode, data);
        }
    }
}
