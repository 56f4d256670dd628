/*
 * Callback that receives the clicked tab view and its position.
 */
package com.solrinia.hsdoctor.weiget.tab

import android.view.View

interface OnTabClickListener {
    fun onTabClick(view: View, index: Int)
}
