// Stand-in for Android-PickerView 3.x TimePickerView (com.bigkoo.pickerview): a bottom panel of number wheels over the screen that returns the chosen date.
package com.bigkoo.pickerview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView {
    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private static final String[] LABELS = {"年", "月", "日", "时", "分", "秒"};

    /** The view the panel is laid over; by default the activity's content view. */
    public ViewGroup decorView;

    private final Context context;
    private final OnTimeSelectListener listener;
    private final boolean[] type;
    private final String titleText;
    private final Calendar date;
    private final boolean centerLabel;
    private final NumberPicker[] pickers = new NumberPicker[FIELDS.length];
    private FrameLayout rootView;

    private TimePickerView(Builder builder) {
        context = builder.context;
        listener = builder.listener;
        type = builder.type;
        titleText = builder.titleText;
        date = builder.date == null ? Calendar.getInstance() : (Calendar) builder.date.clone();
        centerLabel = builder.centerLabel;
        if (context instanceof Activity) {
            decorView = ((Activity) context).getWindow().getDecorView().findViewById(android.R.id.content);
        }
    }

    public void show() {
        if (isShowing() || decorView == null) {
            return;
        }
        rootView = buildView();
        decorView.addView(rootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public boolean isShowing() {
        return rootView != null && rootView.getParent() != null;
    }

    public void dismiss() {
        if (isShowing()) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
    }

    private FrameLayout buildView() {
        FrameLayout root = new FrameLayout(context);
        root.setBackgroundColor(0x60000000);
        root.setClickable(true);
        root.setOnClickListener(v -> dismiss());

        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(Color.WHITE);
        panel.setClickable(true);

        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(0xFFF5F5F5);
        TextView cancel = barText("取消", 0xFF057DFF);
        cancel.setOnClickListener(v -> dismiss());
        TextView title = barText(titleText == null ? "" : titleText, Color.BLACK);
        title.setGravity(Gravity.CENTER);
        TextView submit = barText("确定", 0xFF057DFF);
        submit.setOnClickListener(this::returnData);
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        bar.addView(submit);
        panel.addView(bar);

        LinearLayout wheels = new LinearLayout(context);
        wheels.setGravity(Gravity.CENTER);
        for (int i = 0; i < FIELDS.length; i++) {
            if (type == null || i >= type.length || !type[i]) {
                continue;
            }
            // Each wheel is a platform NumberPicker in this stub, unlike the library, which draws
            // its own WheelView. Tests find and set these pickers directly.
            NumberPicker picker = new NumberPicker(context);
            picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            pickers[i] = picker;
            final String label = LABELS[i];
            if (!centerLabel) {
                picker.setFormatter(value -> value + label);
            }
            wheels.addView(picker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            if (centerLabel) {
                TextView labelView = new TextView(context);
                labelView.setText(label);
                wheels.addView(labelView);
            }
        }
        setRange(0, 1900, 2100, date.get(Calendar.YEAR));
        setRange(1, 1, 12, date.get(Calendar.MONTH) + 1);
        setRange(2, 1, date.getActualMaximum(Calendar.DAY_OF_MONTH), date.get(Calendar.DAY_OF_MONTH));
        setRange(3, 0, 23, date.get(Calendar.HOUR_OF_DAY));
        setRange(4, 0, 59, date.get(Calendar.MINUTE));
        setRange(5, 0, 59, date.get(Calendar.SECOND));
        NumberPicker.OnValueChangeListener monthChange = (p, oldVal, newVal) -> updateDayRange();
        if (pickers[0] != null) {
            pickers[0].setOnValueChangedListener(monthChange);
        }
        if (pickers[1] != null) {
            pickers[1].setOnValueChangedListener(monthChange);
        }
        panel.addView(wheels);

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        root.addView(panel, lp);
        return root;
    }

    private TextView barText(String text, int color) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextColor(color);
        tv.setTextSize(16);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        tv.setPadding(pad, pad, pad, pad);
        return tv;
    }

    private void setRange(int index, int min, int max, int value) {
        NumberPicker picker = pickers[index];
        if (picker == null) {
            return;
        }
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setValue(Math.max(min, Math.min(max, value)));
    }

    private void updateDayRange() {
        if (pickers[2] == null) {
            return;
        }
        pickers[2].setMaxValue(selectedCalendar().getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    /** The shown date: the wheels' values, and the initial date's for the fields without a wheel. */
    private Calendar selectedCalendar() {
        Calendar c = (Calendar) date.clone();
        // The day is set last so that a shorter month does not roll the date over.
        c.set(Calendar.DAY_OF_MONTH, 1);
        for (int i = 0; i < FIELDS.length; i++) {
            if (pickers[i] != null && i != 2) {
                int value = pickers[i].getValue();
                c.set(FIELDS[i], i == 1 ? value - 1 : value);
            }
        }
        int day = pickers[2] != null ? pickers[2].getValue() : date.get(Calendar.DAY_OF_MONTH);
        c.set(Calendar.DAY_OF_MONTH, Math.min(day, c.getActualMaximum(Calendar.DAY_OF_MONTH)));
        return c;
    }

    private void returnData(View clicked) {
        if (listener != null) {
            listener.onTimeSelect(selectedCalendar().getTime(), clicked);
        }
        dismiss();
    }

    public static class Builder {
        private final Context context;
        private final OnTimeSelectListener listener;
        /**
         * All six wheels are on by default in this stub, while the library's Builder shows only
         * year, month and day by default.
         */
        private boolean[] type = {true, true, true, true, true, true};
        private String titleText;
        private Calendar date;
        private boolean centerLabel = true;

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        /** Which of year, month, day, hour, minute and second get a wheel. */
        public Builder setType(boolean[] type) {
            this.type = type;
            return this;
        }

        public Builder setTitleText(String titleText) {
            this.titleText = titleText;
            return this;
        }

        public Builder setDate(Calendar date) {
            this.date = date;
            return this;
        }

        /** true: one unit label beside each wheel; false: the unit follows every value. */
        public Builder isCenterLabel(boolean centerLabel) {
            this.centerLabel = centerLabel;
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }
}
