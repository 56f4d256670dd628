package com.solrinia.hsdoctor.weiget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.tamsiree.rxkit.RxAppTool;
import com.solrinia.hsdoctor.R;
import com.solrinia.hsdoctor.bean.AppVersion;

/**
 * Modal prompt for an app update, built from an AppVersion. It shows the installed and new version
 * names, the release note and an update button, plus a cancel button unless the update is
 * mandatory. Outside taps and back presses cannot close it. Either button dismisses the dialog
 * first and then reports the choice to the optional listener set through setOnClickListener.
 */
public class UpdateDialog extends Dialog implements View.OnClickListener {
    private TextView tvNote;
    private TextView tvOk;
    private TextView tvCancel;
    private TextView tvVersionName;
    private OnClickListener clickListener;
    private String note;
    private String versionNameText;
    private boolean mustUpdate;
    public UpdateDialog(Context context, AppVersion appVersion) {
        super(context, R.style.custom_dialog);
        setCanceledOnTouchOutside(false);//不允许外部点屏蔽失效
        setCancelable(false);//不允许自己消失
        setContentView(R.layout.dialog_update);
        // Installed version name, then " > ", then the new version name.
        versionNameText = RxAppTool.getAppVersionName(getContext()) +" > "+appVersion.getVersionName();
        note = appVersion.getNote();
        // Only the exact string "1" makes the update mandatory; null or any other value leaves
        // cancel available.
        mustUpdate = "1".equals(appVersion.getMustUpdate());
        initView();
    }

    private void initView() {
        tvNote = findViewById(R.id.tv_note);
        tvOk = findViewById(R.id.tv_ok);
        // The cancel view's id comes from another module's R class, and onClick matches it against
        // that same id.
        tvCancel = findViewById(com.jy.im.R.id.tv_cancel);
        tvNote.setText(note);
        tvVersionName = findViewById(R.id.tv_version_name);
        tvVersionName.setText(versionNameText);
        // A mandatory update cannot be skipped
        tvCancel.setVisibility(mustUpdate ? View.GONE : View.VISIBLE);
        tvOk.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_ok:
                // Dismissing before the callback means the listener runs after the dialog has
                // started closing.
                dismiss();
                if (clickListener != null) {
                    clickListener.onUpdate();
                }
                break;
            case com.jy.im.R.id.tv_cancel:
                dismiss();
                if (clickListener != null) {
                    clickListener.onCancel();
                }
                break;
        }
    }

    public void setOnClickListener(OnClickListener callback) {
        clickListener = callback;
    }


    public interface OnClickListener {
        void onUpdate();
        void onCancel();
    }
}
