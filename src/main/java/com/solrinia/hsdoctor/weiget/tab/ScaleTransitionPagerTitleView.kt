/*
 * Extends a colour-transition title so that the attached TabSelectListener is told when this tab
 * is selected or deselected. The listener is optional, and while none is set, the class behaves
 * exactly like its parent.
 */
package com.solrinia.hsdoctor.weiget.tab

import android.content.Context

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView

class ScaleTransitionPagerTitleView(context: Context) : ColorTransitionPagerTitleView(context) {

    private var tabSelectListener: TabSelectListener? = null

    fun setTabSelectListener(tabSelectListener: TabSelectListener) {
        this.tabSelectListener = tabSelectListener
    }

    /**
     * The parent updates the colours first; only then is the listener told which index became
     * selected and how many tabs there are.
     */
    override fun onSelected(index: Int, totalCount: Int) {
        super.onSelected(index, totalCount)
        if (tabSelectListener != null && tabSelectListener != null) {
            tabSelectListener!!.onSelect(index, totalCount)
        }
    }

    /**
     * Mirrors onSelected for the tab that loses selection.
     */
    override fun onDeselected(index: Int, totalCount: Int) {
        super.onDeselected(index, totalCount)
        if (tabSelectListener != null && tabSelectListener != null) {
            tabSelectListener!!.onDeselected(index, totalCount)
        }
    }
}
