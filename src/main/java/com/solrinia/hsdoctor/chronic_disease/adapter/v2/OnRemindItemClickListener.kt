/*
 * Callback that RemindListViewAdapter invokes with the row's RemindItemData when that row's action
 * view is tapped.
 */
package com.solrinia.hsdoctor.chronic_disease.adapter.v2

import com.solrinia.hsdoctor.chronic_disease.bean.index.RemindItemData

interface OnRemindItemClickListener {
    fun onRemindItemClick(data: RemindItemData)
}
