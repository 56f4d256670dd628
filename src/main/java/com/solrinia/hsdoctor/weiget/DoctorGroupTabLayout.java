/*
 * Horizontal row of text tabs kept in step with a ViewPager of fragments. init is called with
 * titles, fragments and the pager. It inflates one tab view per title, selects the first, and then
 * registers as the page listener. Tab taps move the pager and pager page changes move the
 * highlight through the same setSelected(int) path. Tab index, child index, fragment index and
 * page index are used interchangeably.
 */
package com.solrinia.hsdoctor.weiget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.solrinia.hsdoctor.R;
import com.solrinia.hsdoctor.fragment.message.IMessageFragment;

import java.util.ArrayList;
import java.util.List;

public class DoctorGroupTabLayout extends LinearLayout implements ViewPager.OnPageChangeListener{
    private List<String> titles = new ArrayList<>();
    /**
     * Stays -1 until the first selection, so the first selection of tab 0 never counts as a repeat
     * tap.
     */
    private int currentIndex = -1;
    private int mPadding;
    private int mTextSize;
    private ColorStateList mTextColor;
    private ViewPager mViewPager;
    private List<Fragment> fragments;
    public DoctorGroupTabLayout(Context context) {
        this(context,null);
    }

    public DoctorGroupTabLayout(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    public DoctorGroupTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes are read by raw index into the styleable array (0 padding, 1 text color, 2
        // text size), so these indices must match that array's order.
        TypedArray typedArray = context.obtainStyledAttributes(attrs,R.styleable.DoctorGroupTabLayout,defStyleAttr,0);

        mTextColor = typedArray.getColorStateList(1);
        mTextSize = typedArray.getDimensionPixelSize(2,0);
        mPadding = typedArray.getDimensionPixelSize(0,0);
        typedArray.recycle();
        setOrientation(HORIZONTAL);
    }

    public void init(List<String> titles, List<Fragment> fragments, ViewPager mViewPager){
        this.titles = titles;
        this.fragments = fragments;
        this.mViewPager = mViewPager;
        // update runs before the listener is added, so its initial setSelected(0) cannot feed back
        // through onPageSelected.
        update();
        this.mViewPager.addOnPageChangeListener(this);
    }

    private void update() {
        for (int i = 0; i < titles.size(); i++) {
            // Inflated without a parent, so the item layout's root layout params are not applied
            // when the view is added.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_tab_doctor_group,null);
            TextView tv_name = view.findViewById(R.id.tv_name);
            tv_name.setText(titles.get(i));
            int finalI = i;
            tv_name.setOnClickListener(v -> {
                setSelected(finalI);
            });
            addView(view);
        }
        if (getChildCount() > 0) {
            setSelected(0);
        }
    }

    /**
     * position is a child index; an index past the last tab makes getChildAt return null and the
     * lookup fails.
     */
    public void showTips(int position,boolean show){
        View view = getChildAt(position);
        View tips = view.findViewById(R.id.iv_tips);
        tips.setVisibility(show == true ? VISIBLE : GONE);
    }

    private void setSelected(int index) {
        // An out-of-range index throws instead of leaving highlight and pager out of step.
        if (getChildCount() <= index) throw new RuntimeException("下标越界");
        // Tapping the already selected tab scrolls a message list back to the top
        if (currentIndex == index && fragments.get(index) instanceof IMessageFragment) {
            ((IMessageFragment) fragments.get(index)).scrollToTop();
            return ;
        }
        View view = getChildAt(index);
        setSelected(view);
        // When the page changes, this fires onPageSelected, which re-enters this method before
        // currentIndex is updated. The inner pass repeats the highlight and sets currentIndex
        // itself, so it cannot take the scroll-to-top branch. When the page is already current,
        // nothing re-enters.
        mViewPager.setCurrentItem(index);
        currentIndex = index;
    }

    private void setSelected(View view) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Exactly one child ends up selected. View.setSelected also passes the state down to
            // that tab's own child views.
            child.setSelected(child == view);
        }
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        setSelected(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
