/*
 * Filter bar with three checkable entries, an all option and two single ones, each inside its own
 * clickable layout. onClick updates the CheckedTextView states and then reports the new selection
 * to the registered SelectBarStatusListener. setLayoutsVisible can hide entries. A hidden entry is
 * always reported as unchecked, whatever its checked state.
 */
package com.solrinia.hsdoctor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.solrinia.core.util.ViewUtils;
import com.solrinia.hsdoctor.R;
import com.solrinia.hsdoctor.util.AppViewUtils;

/**
 * 用于所有-内涯组件 内部所有组件可以在xml中设置隐藏
 */
public class PatientSelectBar extends FrameLayout implements View.OnClickListener {

    private CheckedTextView checkAll;
    private CheckedTextView checkHs;
    private CheckedTextView checkIsuline;

    private LinearLayout checkAllLayout;
    private LinearLayout checkHsLayout;
    private LinearLayout checkIsulineLayout;

    private SelectBarStatusListener statusListener;

    public PatientSelectBar(Context context){
        this(context, null);
    }
    public PatientSelectBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.patient_select_bar, this);
        checkAll = (CheckedTextView) AppViewUtils.findView(this, R.id.check_all_img);
        checkHs = (CheckedTextView) AppViewUtils.findView(this, R.id.check_hs_img);
        checkIsuline = (CheckedTextView) AppViewUtils.findView(this, R.id.check_isuline_img);

        checkAllLayout = (LinearLayout) AppViewUtils.findView(this, R.id.check_all_layout);
        checkHsLayout = (LinearLayout) AppViewUtils.findView(this, R.id.check_hs_layout);
        checkIsulineLayout = (LinearLayout) AppViewUtils.findView(this, R.id.check_isuline_layout);

        checkAllLayout.setOnClickListener(this);
        checkHsLayout.setOnClickListener(this);
        checkIsulineLayout.setOnClickListener(this);

    }

    /**
     * Only visibility changes; checked states are kept and are masked only when reported.
     */
    public void setLayoutsVisible(boolean isCheckVisible, boolean isHsVisible, boolean isIsulineVisible){
        ViewUtils.setVisible(checkAllLayout, isCheckVisible);
        ViewUtils.setVisible(checkHsLayout, isHsVisible);
        ViewUtils.setVisible(checkIsulineLayout, isIsulineVisible);
    }

    @Override
    public void onClick(View v) {
        boolean isUp;
        switch (v.getId()) {

            case R.id.check_all_layout:
                // The all entry sets all three boxes to the opposite of its own current state:
                // from unchecked, one click checks all three.
                isUp = checkAll.isChecked();
                checkAll.setChecked(!isUp);
                checkHs.setChecked(!isUp);
                checkIsuline.setChecked(!isUp);
                break;

            case R.id.check_hs_layout:
                isUp = checkHs.isChecked();
                checkHs.setChecked(!isUp);
                // Toggling a single entry clears all, even when both single entries end up
                // checked.
                checkAll.setChecked(false);
                break;

            case R.id.check_isuline_layout:
                isUp = checkIsuline.isChecked();
                checkIsuline.setChecked(!isUp);
                checkAll.setChecked(false);
                break;
        }
        // Example: after checking all, a click on the hs layout reports (false, false, true) when
        // all three layouts are visible.
        if(statusListener != null){
            statusListener.onStatusChanged(isVisibleView(checkAllLayout) && checkAll.isChecked(),
                    isVisibleView(checkHsLayout) && checkHs.isChecked(),
                    isVisibleView(checkIsulineLayout) && checkIsuline.isChecked());
        }

    }

    private boolean isVisibleView(View view){
        // A null view counts as hidden, so its entry is reported as unchecked.
        return view!=null && view.getVisibility()== VISIBLE;
    }

    public void setOnSelectBarStatusChangedListener(SelectBarStatusListener listener){
        statusListener = listener;
    }

    public interface SelectBarStatusListener{
        void onStatusChanged(boolean checkAll, boolean checkHs, boolean checkIsuline);
    }

}
