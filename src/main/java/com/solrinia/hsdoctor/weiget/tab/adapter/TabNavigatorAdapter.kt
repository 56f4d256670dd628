/*
 * Supplies a tab navigator with one title per NavigationBarItem and a single line indicator.
 * getCount sets how many titles the navigator requests. Each title is built on demand in
 * getTitleView, and its clicks are forwarded, with the tab's index, to the optional
 * OnTabClickListener set here.
 */
package com.solrinia.hsdoctor.weiget.tab.adapter

import android.content.Context
import android.util.TypedValue
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator

import androidx.core.content.ContextCompat

import com.solrinia.hsdoctor.R
import com.solrinia.hsdoctor.weiget.tab.NavigationBarItem
import com.solrinia.hsdoctor.weiget.tab.OnTabClickListener
import com.solrinia.hsdoctor.weiget.tab.ScaleTransitionPagerTitleView

import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator

class TabNavigatorAdapter(private val list: List<NavigationBarItem>) : CommonNavigatorAdapter() {

    /**
     * Nullable; while it is unset, tab clicks do nothing.
     */
    private var onTabClickListener: OnTabClickListener? = null
    fun setOnTabClickListener(onTabClickListener: OnTabClickListener) {
        this.onTabClickListener = onTabClickListener
    }

    override fun getCount(): Int {
        return list.size
    }

    /**
     * A new title view is created on every call. The index must lie within 0 until list.size, or
     * the list lookup throws.
     */
    override fun getTitleView(context: Context, index: Int): IPagerTitleView {
        val simplePagerTitleView = ScaleTransitionPagerTitleView(context)
        simplePagerTitleView.text = list[index].name
        simplePagerTitleView.background = context.resources.getDrawable(R.drawable.control_background_120dp_material)
        simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
        // These values are raw pixels, not dp: 30 px on the left and right, and none on the top or
        // bottom.
        simplePagerTitleView.setPadding(30, 0, 30, 0)
        simplePagerTitleView.normalColor = ContextCompat.getColor(context, R.color.black)
        simplePagerTitleView.selectedColor = ContextCompat.getColor(context, R.color.main_color)
        // The lambda captures this call's index, so each tab reports its own position. The
        // listener field is read at click time, so a listener set after the views are built still
        // receives the clicks.
        simplePagerTitleView.setOnClickListener { view ->
            if (onTabClickListener != null && onTabClickListener != null) {
                onTabClickListener!!.onTabClick(view, index)
            }
        }
        return simplePagerTitleView
    }

    override fun getIndicator(context: Context): IPagerIndicator {
        val indicator = LinePagerIndicator(context)
        // In MODE_EXACTLY, the line is drawn at lineWidth instead of stretching to the title's
        // width.
        indicator.mode = LinePagerIndicator.MODE_EXACTLY
        // Sizes are converted from dp to pixels; for example, 3 dp at a display density of 2.0
        // gives 6 px.
        indicator.lineHeight = UIUtil.dip2px(context, 3.0).toFloat()
        indicator.lineWidth = UIUtil.dip2px(context, 30.0).toFloat()
        indicator.roundRadius = UIUtil.dip2px(context, 3.0).toFloat()
        // The two interpolators let the line's two ends move at different rates while the
        // indicator slides between tabs.
        indicator.startInterpolator = AccelerateInterpolator()
        indicator.endInterpolator = DecelerateInterpolator(2.0f)
        // A single colour means the line keeps the same colour on every tab.
        indicator.setColors(ContextCompat.getColor(context, R.color.main_color))
        return indicator
    }
}
