/*
 * Callback interface for tab selection and deselection events.
 */
package com.solrinia.hsdoctor.weiget.tab

interface TabSelectListener {
    fun onSelect(index: Int, totalCount: Int)
    fun onDeselected(index: Int, totalCount: Int)
}
