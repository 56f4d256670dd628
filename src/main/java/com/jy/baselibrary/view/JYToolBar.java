/*
 * A Toolbar that hides its own title and shows the title, a left item, a right item and a row of
 * extra right items in child TextViews and a LinearLayout. These children are looked up by id in
 * onFinishInflate, so the toolbar has to be inflated from a layout that contains those ids. Until
 * then the fields are null. The setters write into these child views. The two icon setters tint
 * the icon with a color resource id kept in a field. The add methods put new views into the
 * right-hand row at a given index.
 */
package com.jy.baselibrary.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.jy.baselibrary.R;
import com.jy.baselibrary.base.ToolBarHelper;

/**
 * Description: 继承自Toolbar，具备子View封装
 */
public class JYToolBar extends Toolbar implements ToolBarHelper {
    private static final String TAG = JYToolBar.class.getSimpleName();

    private LinearLayout mRightLayout;
    private TextView mTvLeft;
    private TextView mTvTitle;
    private TextView mTvRight;

    /**
     * These fields are color resource ids, not color values. They are resolved through
     * getColorStateList when an icon is tinted.
     */
    private int mLeftTextColor = R.color.txt_title_color;
    private int mRightTextColor = R.color.txt_title_color;

    public JYToolBar(Context context) {
        super(context);
    }

    public JYToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public JYToolBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mTvLeft = (TextView) findViewById(R.id.jy_actionbar_left);
        mTvTitle = (TextView) findViewById(R.id.jy_actionbar_title);
        mTvRight = (TextView) findViewById(R.id.jy_actionbar_right);
        mRightLayout = (LinearLayout) findViewById(R.id.jy_actionbar_right_layout);
    }

    @Override
    public void setTitle(int resId) {
        // The int overload resolves the resource and goes through the CharSequence overload below.
        setTitle(getContext().getText(resId));
    }

    @Override
    public void setTitle(CharSequence title) {
        // Toolbar's own title is set to empty so that only the custom title view shows text.
        super.setTitle("");

        if (!TextUtils.isEmpty(title)) {
            mTvTitle.setText(title);
        } else {
            mTvTitle.setText("");
        }
    }

    @Override
    public void setTitleColor(int titleColorID) {
        // This also stores the id in mLeftTextColor. A later setLeftIcon call then tints the left
        // icon with the same color as the title.
        mLeftTextColor = titleColorID;
        mTvTitle.setTextColor(getResources().getColorStateList(titleColorID));
    }

    @Override
    public TextView getTitleView() {
        return mTvTitle;
    }

    @Override
    public TextView getLeftView() {
        return mTvLeft;
    }

    @Override
    public TextView getRightView() {
        return mTvRight;
    }

    @Override
    public void setLeftText(int resId) {
        setLeftText(getContext().getString(resId));
    }

    @Override
    public void setLeftText(String left_text) {
        mTvLeft.setText(left_text);
    }

    @Override
    public void setLeftTextColor(int color) {
        // Unlike setTitleColor, this takes a color value rather than a resource id.
        mTvLeft.setTextColor(color);
    }

    @Override
    public void setLeftIcon(int drawableId) {
        mTvLeft.setText(null);
        Drawable drawable = ContextCompat.getDrawable(getContext(), drawableId);
        // The tint follows mLeftTextColor, which starts as txt_title_color and only changes
        // through setTitleColor.
        DrawableCompat.setTintList(drawable, getResources().getColorStateList(mLeftTextColor));
        drawable.invalidateSelf();
        // setCompoundDrawables needs bounds already set on the drawable. Here they are the
        // drawable's minimum size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        mTvLeft.setCompoundDrawables(drawable, null, null, null);
    }

    @Override
    public void setRightText(int color) {
        // The argument is passed to getString, so it is a string resource id.
        setRightText(getContext().getString(color));
    }

    @Override
    public void setRightTextColor(int color) {
        mTvRight.setTextColor(color);
    }

    @Override
    public void setRightText(String right_text) {
        mTvRight.setText(right_text);
    }

    @Override
    public void setRightIcon(int drawableId) {
        mTvRight.setText(null);
        Drawable drawable = ContextCompat.getDrawable(getContext(), drawableId);
        // The tint follows mRightTextColor, which only the field initializer sets.
        DrawableCompat.setTintList(drawable, getResources().getColorStateList(mRightTextColor));
        drawable.invalidateSelf();
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        mTvRight.setCompoundDrawables(null, null, drawable, null);
    }

    @Override
    public View addRightText(int index, String right_text) {
        TextView tv = new TextView(getContext());
        tv.setText(right_text);
        // The new text copies the full color state list of the existing right text.
        tv.setTextColor(mTvRight.getTextColors());
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tv.getLayoutParams();
        // 新建的TextView尚无布局参数
        if (params == null) {
            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        }
        // The margin is 10 raw pixels, not dp.
        params.rightMargin = (int) 10;
        // An index of -1 appends the view to the end of the row.
        mRightLayout.addView(tv, index, params);
        return tv;
    }

    @Override
    public View addRightIcon(int index, int icon) {
        TextView tv = new TextView(getContext());
        tv.setBackground(getResources().getDrawable(R.drawable.control_background_40dp_material,null));
        ContextCompat.getDrawable(getContext(), icon);
        tv.setBackgroundResource(icon);
        // The icon is shown as the view's background. The row centers it, and it has a 30 px right
        // margin.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.rightMargin = 30;
        params.gravity = Gravity.CENTER;
        mRightLayout.addView(tv, index, params);
        return tv;
    }

    @Override
    public View addRightView(int index, View view) {
        // With no params given, the view gets the default layout params of mRightLayout.
        mRightLayout.addView(view, index);
        return view;
    }

}
