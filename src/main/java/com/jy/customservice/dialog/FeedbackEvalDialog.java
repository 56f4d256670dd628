/*
 * Shows a dialog where the user rates a chat message and adds a note, then sends the result
 * through MessageHelper.sendEvalMessage with the id of the message passed to the constructor.
 * initView wires the close button, the submit button and a rating bar that cannot go below one.
 * Submitting sends the evaluation and dismisses the dialog at once without waiting. The send
 * result later appears as a short toast.
 */
package com.jy.customservice.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;

import androidx.core.content.ContextCompat;

import com.hyphenate.chat.Message;
import com.hyphenate.helpdesk.callback.Callback;
import com.hyphenate.helpdesk.model.MessageHelper;
import com.jy.baselibrary.base.BaseDialog;
import com.jy.baselibrary.utils.UIUtils;
import com.jy.customservice.R;
import com.tamsiree.rxkit.view.RxToast;

public class FeedbackEvalDialog extends BaseDialog{
    private ImageView mIvClose;
    private EditText mEtNote;
    private Button mBtnSubmit;
    private RatingBar mRatingBar;
    private Message message;

    public FeedbackEvalDialog(Context context, Message message) {
        super(context);
        this.message = message;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_feedback_eval;
    }

    @Override
    protected void initView(View viewRoot) {
        mIvClose = viewRoot.findViewById(R.id.tv_close);
        mIvClose.setOnClickListener(view -> dismiss());

        mEtNote = viewRoot.findViewById(R.id.et_note);

        mBtnSubmit = viewRoot.findViewById(R.id.btn_submit);
        mBtnSubmit.setOnClickListener(view -> {
            // The send call returns before the result arrives, so dismissing straight away does
            // not cancel the request.
            sendEvalMessage();
            dismiss();
        });

        mRatingBar = viewRoot.findViewById(R.id.rb_eval);
        mRatingBar.setOnRatingBarChangeListener((ratingBar, rating, fromUser) -> {
            // Pushes any rating under one back to one, so the submitted score is at least 1.
            if (rating < 1){
                mRatingBar.setRating(1f);
            }
        });
    }

    @Override
    protected int getWidth() {
        // The dialog takes 80% of the screen width in pixels.
        return (int) (UIUtils.getWidthPixels() * 0.8);
    }

    private void sendEvalMessage(){
        // The cast truncates half-star ratings, so 3.5 is sent as "3".
        int score = (int) mRatingBar.getRating();
        String note = mEtNote.getText().toString();

        MessageHelper.sendEvalMessage(message.messageId(), String.valueOf(score), note, new Callback() {
            @Override
            public void onSuccess() {
                // The callback may arrive off the UI thread, so the toast is posted through the
                // context's main-thread executor.
                ContextCompat.getMainExecutor(getContext()).execute(() -> RxToast.showToastShort("评论成功"));
            }

            @Override
            public void onError(int i, String s) {
                ContextCompat.getMainExecutor(getContext()).execute(() -> RxToast.showToastShort("评论失败"));
            }

            @Override
            public void onProgress(int i, String s) {

            }
        });

    }
}
