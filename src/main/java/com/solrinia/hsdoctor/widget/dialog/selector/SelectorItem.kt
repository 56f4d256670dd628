/*
 * A selector row with an integer value. It defaults to item type 1001 for SelectorAdapter and to
 * unselected.
 */
package com.solrinia.hsdoctor.widget.dialog.selector

data class SelectorItem(
    override val text: String,
    val value: Int,
    override val itemType: Int = 1001,
    override val isSelected: Boolean = false
) : ISelectorItem
