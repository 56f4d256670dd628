/*
 * Message input view that reacts to text changes in two ways. A newly typed trailing "@" notifies
 * the input listener. In large text mode, long input moves editing into a TextEditPopup, and its
 * text is copied back into the inline editor when the popup closes. Mention insertion and member
 * ids are passed through to the editor, which must be a ChatCloudEditTextImpl.
 */
package com.solrinia.mata.view.chat;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.SpannableString;
import android.util.AttributeSet;

import com.solrinia.hsdoctor.R;
import com.solrinia.hsdoctor.entity.SessionMember;
import com.solrinia.hsdoctor.util.CollectionUtils;
import com.solrinia.hsdoctor.view.BasePopup;
import com.solrinia.hsdoctor.view.TextEditPopup;
import com.solrinia.mata.view.BaseMessageInputView;

public class ChatMessageInputView extends BaseMessageInputView {

    /**
     * Stays false until enableLargeTextMode is called, so the popup never opens by default.
     */
    private boolean largeTextMode;

    public ChatMessageInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.chat_message_input_view;
    }

    @Override
    protected void initViews() {
        super.initViews();
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();

    }

    @Override
    protected void onTextChanged(final CharSequence s, int start, int before, int count) {
        final int len = s.length();
        // The mention check comes first. Because of the else-if, a change that ends in "@" never
        // opens the popup.
        if (inputListener != null && isMentionTriggered(s, start, before, count))
            inputListener.onMentionTyped();
        // once the input grows to five lines, continue editing in a larger popup
        else if (largeTextMode && before < count && 5 < len && 5 <= inputEditText.getLineCount() && TextEditPopup.checkInterval(500)) {
            final TextEditPopup keyboardHelper = new TextEditPopup((Activity) getContext());
            // Runs 20 ms after this text-change callback returns. It then seeds the popup with the
            // current editor text.
            postDelayed(new Runnable() {

                @Override
                public void run() {
                    inputEditText.clearFocus();
                    keyboardHelper.show(inputEditText);
                    keyboardHelper.setText(inputEditText.getText());

                }
            }, 20L);
            // This listener is attached right away, before the delayed show runs.
            keyboardHelper.setListener(new BasePopup.OnPopupListener() {
                @Override
                public void onShow() {
                }

                @Override
                public void onDismiss() {
                    TextEditPopup.checkInterval(0);
                    // Text edited in the popup replaces the whole inline text as a
                    // SpannableString.
                    Editable temp = keyboardHelper.getText();
                    SpannableString str = new SpannableString(temp);
                    inputEditText.setText(str);
                    moveCursorAndHideKeyboard();
                }
            });
            // Lets typing inside the popup report to the same listener, such as a mention typed
            // there.
            keyboardHelper.setInputListener(inputListener);
        }
    }

    public static boolean isMentionTriggered(CharSequence s, int start, int before, int count) {
        final int len = s.length();
        if (before < count && len > 0)
            return s.charAt(len - 1) == '@';
        return false;
    }

    public void insertMention(SessionMember member) {
        ((ChatCloudEditTextImpl) inputEditText).insertMention(member);
    }

    @Override
    public void reset() {
        super.reset();
    }

    public String[] getSocialMemberIds() {
        return ((ChatCloudEditTextImpl) inputEditText).getAllReturnStringArray();
    }

    public void enableLargeTextMode() {
        this.largeTextMode = true;
    }

    public void moveCursorAndHideKeyboard() {
        // Moves the cursor to the end before hiding the keyboard.
        inputEditText.setSelection(inputEditText.getText().length());
        CollectionUtils.hideKeyboard(getContext(), inputEditText);
    }
}
