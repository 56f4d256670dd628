/*
 * Shows an entry field for an SMS confirmation code and a "not received" text that doubles as a
 * resend countdown. The constructor inflates the layout and creates an SmsCodeReader whose
 * callback fills the field. setReceiving(true) posts this Runnable to the handler from
 * BaseInfoManager, and run starts a 60-second countdown. The countdown disables the text, then
 * re-enables it with a resend label. release stops the reader and cancels the timer, and clicks on
 * the text go to the registered listener.
 */
package com.solrinia.hsdoctor.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.solrinia.core.BaseInfoManager;
import com.solrinia.hsdoctor.R;
import com.solrinia.hsdoctor.util.CollectionUtils;
import com.solrinia.hsdoctor.util.SmsCodeReader;

public class SmsReceiverLayout extends FrameLayout implements View.OnClickListener, Runnable {

    private TextView notReceiveView;

    private EditText codeEdit;

    private SmsCodeReader smsCodeReader;

    private OnSmsNotReceivedListener smsListener;

    private CountDownTimer countDownTimer;

    /**
     * Delegates with null attributes, so layout-supplied attributes only arrive through the
     * two-argument form.
     */
    public SmsReceiverLayout(Context context) {
        this(context, null);
    }

    public SmsReceiverLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews(context);

        initSmsReader(context);
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_sms_receiver, this);

        codeEdit = (EditText) findViewById(R.id.et_confirmation);

        notReceiveView = (TextView) findViewById(R.id.tv_not_receive);
        notReceiveView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.tv_not_receive:
            if (null != smsListener) {
                smsListener.onNotReceivedClick();
            }
            break;
        }
    }

    private void initSmsReader(Context context) {
        if (null == smsCodeReader) {
            smsCodeReader = new SmsCodeReader(context);
            // The callback keeps only what extractCode returns from the delivered text, writes it
            // over the field, and puts the cursor after it unless the result is empty.
            smsCodeReader.setOnSmsCodeListener(new SmsCodeReader.OnSmsCodeListener() {
                @Override
                public void onSmsCode(String code) {
                    // 提取验证码
                    code = smsCodeReader.extractCode(code);
                    codeEdit.setText(code);

                    if (!TextUtils.isEmpty(code)) {
                    	codeEdit.setSelection(code.length());
                    }
                }
            });
        }
    }

    private void startCountDown() {

        final String countDownFormat = CollectionUtils.getString(R.string.not_received_count_down);

        // The timer is built once and reused, so the format string it captures comes from the
        // first call; later calls just start it again.
        if (null == countDownTimer) {
            countDownTimer = new CountDownTimer(60 * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    notReceiveView.setClickable(false);
                    // Integer division truncates: 59,400ms left shows as 59.
                    long seconds = millisUntilFinished / 1000;

                    notReceiveView.setText(
                            String.format(countDownFormat, seconds)
                    );
                }

                @Override
                public void onFinish() {
                    notReceiveView.setClickable(true);
                    notReceiveView.setText(R.string.resend_code);
                }
            };
        }

        countDownTimer.start();
    }

    @Override
    public void run() {
        startCountDown();
    }

    /**
     * true posts run() to start the countdown; false only removes a post that has not run yet and
     * leaves a running countdown going.
     */
    public void setReceiving(boolean receiver) {
        if (receiver) {
            getMainHandler().post(this);
        } else {
            getMainHandler().removeCallbacks(this);
        }
    }

    public void release() {
        if (null != smsCodeReader) {
            smsCodeReader.stop();
        }
        if (null != countDownTimer) {
            countDownTimer.cancel();
        }
    }

    public EditText getCodeEdit() {
        return codeEdit;
    }

    public interface OnSmsNotReceivedListener {
        public void onNotReceivedClick();
    }

    public void setSmsClickListener(OnSmsNotReceivedListener listener) {
        smsListener = listener;
    }

    /**
     * Trims surrounding whitespace, so a blank field yields an empty string.
     */
    public String getSmsCode() {
        return codeEdit.getText().toString().trim();
    }

    private Handler getMainHandler() {
        return BaseInfoManager.getInstance().getHandler();
    }
}
