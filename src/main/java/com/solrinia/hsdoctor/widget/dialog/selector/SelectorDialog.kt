/*
 * Shows a full-screen dialog that animates in from the bottom and lists SelectorItem rows. Tapping
 * a row closes the dialog and passes that item to the callback. The constructor wires up the
 * cancel button, the vertical list and the click handling. addItems then replaces the rows, caps
 * the list height for long lists and scrolls toward the first selected row.
 */
package com.solrinia.hsdoctor.widget.dialog.selector

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.tamsiree.rxkit.RxDeviceTool
import com.solrinia.hsdoctor.widget.R
import com.solrinia.hsdoctor.widget.dialog.BaseDialog

class SelectorDialog<T : ISelectorItem>(context: Context, private val callback: (T) -> Unit) :
    BaseDialog(context, R.layout.dialog_selector_view) {

    /**
     * Holds concrete SelectorItem rows. The click handler casts each one to T before it reaches
     * the callback.
     */
    private val adapter = SelectorAdapter<SelectorItem>()

    init {
        findViewById<TextView>(R.id.tvCancel).setOnClickListener {
            dismiss()
        }
        findViewById<RecyclerView>(R.id.rvSelectorList).apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        }.adapter = adapter
        adapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                // Dismisses before the lookup, so the callback runs only after the dialog is
                // closing, and only when the lookup returns an item.
                dismiss()
                adapter.getItem(position)?.let {
                    callback.invoke(it as T)
                }
            }
        })
    }

    fun addItems(items: MutableList<SelectorItem>) {
        adapter.setNewInstance(items)
        // With more than six rows, the list height is fixed at seven sp_40 heights so the rest
        // scroll. If sp_40 resolves to 120 px, the height is 840 px. The parent must use
        // LinearLayout params for this cast.
        if (items.size > 6) {
            findViewById<RecyclerView>(R.id.rvSelectorList).let {
                val params = it.layoutParams as LinearLayout.LayoutParams
                params.height = context.resources.getDimensionPixelSize(R.dimen.sp_40) * 7
                it.layoutParams = params
            }
        }
        // Stops at the first selected row and scrolls so it sits about three rows down: index 5
        // scrolls to position 2, and index 1 scrolls to 0.
        items.forEachIndexed() { index, selectorItem ->
            println("$index==>selectorItem=${selectorItem.value},selectorItem.isSelected=${selectorItem.isSelected}")
            if (selectorItem.isSelected) {

                findViewById<RecyclerView>(R.id.rvSelectorList).layoutManager?.scrollToPosition(if (index > 2) index - 3 else 0)
                return
            }
        }

    }

    override fun getWindowAnimation(): Int {
        return R.style.anim_dialog_translate_bottom
    }

    /**
     * The window takes the full screen width and height.
     */
    override fun getWidth(): Int {
        return RxDeviceTool.getScreenWidths(context)
    }

    override fun getHeight(): Int {
        return RxDeviceTool.getScreenHeights(context)
    }

    override fun show() {
        super.show()
    }
}
