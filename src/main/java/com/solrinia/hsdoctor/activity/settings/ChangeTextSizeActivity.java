/*
 * Lets the user pick one of four message text sizes and shows a preview of the choice. The size is
 * stored under key_message_text_size and applied to two sample text views. initView fills the
 * fields and the views list and reads the stored size; setEventListener and refresh depend on
 * those fields. onClick maps the tapped option to a size, saves it and calls refresh, which
 * resizes the samples and marks the matching option.
 */
package com.solrinia.hsdoctor.activity.settings;

import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jy.baselibrary.base.BaseActivity;
import com.jy.baselibrary.utils.JYSpTool;
import com.tamsiree.rxkit.RxBarTool;
import com.solrinia.hsdoctor.R;

import java.util.ArrayList;
import java.util.List;

public class ChangeTextSizeActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout mLinearLayout;
    private TextView mTextView1;
    private TextView mTextView2;

    private TextView mTextView11;
    private TextView mTextView22;
    private TextView mTextView33;
    private TextView mTextView44;

    /**
     * The four size options, from largest (mTextView11, 20) to smallest (mTextView44, 11);
     * setEventListener and refresh iterate over it.
     */
    private List<TextView> views;

    /**
     * Current size in sp, since TextView.setTextSize(float) takes sp; it is loaded in initView and
     * replaced in onClick.
     */
    private int textSize;


    @Override
    public int getLayoutId() {
        return R.layout.activity_change_text_size;
    }

    @Override
    public void initView() {
        RxBarTool.transparencyBar(this);
        RxBarTool.StatusBarLightMode(this);
        setTitle("调整文字大小");
        setLeftIcon(R.mipmap.ic_back);

        mLinearLayout = findViewById(R.id.linear_layout);
        mTextView1 = findViewById(R.id.text_view1);
        mTextView2 = findViewById(R.id.text_view2);
        mTextView11 = findViewById(R.id.text_view11);
        mTextView22 = findViewById(R.id.text_view22);
        mTextView33 = findViewById(R.id.text_view33);
        mTextView44 = findViewById(R.id.text_view44);

        views = new ArrayList<>();
        views.add(mTextView11);
        views.add(mTextView22);
        views.add(mTextView33);
        views.add(mTextView44);

        textSize = JYSpTool.getInt(this, "key_message_text_size");
        Log.e("ChangeTextSize", ">>>>" + textSize);
        // A stored -1 is taken as no saved choice and replaced by the default of 14.
        if (textSize == -1) {
            textSize = 14;
        }
    }

    @Override
    public void setEventListener() {
        for (TextView view : views) {
            view.setOnClickListener(this);
        }
    }

    @Override
    public void initData() {
        refresh();
    }

    private void refresh() {
        mTextView1.setTextSize(textSize);
        mTextView2.setTextSize(textSize);
        // Every option is cleared first, so exactly one option ends up selected, or none for a
        // size other than 11, 14, 18 or 20.
        for (TextView view : views) {
            view.setSelected(false);
        }
        switch (textSize) {
            case 11:
                mTextView44.setSelected(true);
                break;
            case 14:
                mTextView33.setSelected(true);
                break;
            case 18:
                mTextView22.setSelected(true);
                break;
            case 20:
                mTextView11.setSelected(true);
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // Starts at 14, so a view that is not one of the four options falls back to the default.
        int size = 14;
        if (view == mTextView11) {
            size = 20;
        } else if (view == mTextView22) {
            size = 18;
        } else if (view == mTextView33) {
            size = 14;
        } else if (view == mTextView44) {
            size = 11;
        }
        textSize = size;
        // Saved before refresh so the choice persists; the next initView reads it back.
        JYSpTool.putInt(this, "key_message_text_size", size);
        refresh();
    }
}
