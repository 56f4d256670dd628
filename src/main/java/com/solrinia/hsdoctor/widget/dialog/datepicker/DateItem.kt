/*
 * Holds one picker entry: its text, numeric value, selection flag and row type.
 */
package com.solrinia.hsdoctor.widget.dialog.datepicker

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * @packageName com.solrinia.hsdoctor.widget.dialog.datepicker
 */
data class DateItem(val text: String, val value: Int, var isSelected: Boolean = false, override val itemType: Int = TYPE_NORMAL) : MultiItemEntity {
    companion object {
        /**
         * Default type; the adapter shows any other type as a blank row.
         */
        const val TYPE_NORMAL = 1001
    }
}
