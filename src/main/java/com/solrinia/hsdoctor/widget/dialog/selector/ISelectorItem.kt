/*
 * Describes one selector row: its label, whether it shows as selected, and its list item type.
 */
package com.solrinia.hsdoctor.widget.dialog.selector

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * @Desc SelectItem比较特殊 必须继承自MultiItemEntity 大家公用一个adapter
 */
interface ISelectorItem : MultiItemEntity {
    val text: String
    val isSelected: Boolean
}
