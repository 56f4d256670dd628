/*
 * Works as a bottom chooser: a full-screen dialog whose item rows callers add through addItem
 * after construction. Tapping the background or the cancel view dismisses it without running any
 * item action.
 */
package com.solrinia.hsdoctor.weiget.dialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import com.jy.baselibrary.utils.UIUtils
import com.solrinia.hsdoctor.R

class SelectorDialog(context: Context) : Dialog(context, R.style.custom_dialog) {

    /**
     * These are public so callers can reach the inflated views. Each is set in init.
     */
    var rootLayout: View? = null
    var itemLayout: LinearLayout? = null
    var cancelView: View? = null

    init {
        val view = layoutInflater.inflate(R.layout.dialog_selector_view, null)
        val layoutParams = WindowManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        layoutParams.gravity = Gravity.BOTTOM
        // The content view is given the full screen size in pixels, with bottom gravity.
        layoutParams.width = UIUtils.getWidthPixels()
        layoutParams.height = UIUtils.getHeightPixels()
        setContentView(view, layoutParams)
        window?.setWindowAnimations(R.style.dialog_anim_1)

        rootLayout = view.findViewById(R.id.root_layout)
        itemLayout = view.findViewById(R.id.item_layout)
        cancelView = view.findViewById(com.jy.im.R.id.tv_cancel)

        rootLayout?.setOnClickListener {
            dismiss()
        }
        cancelView?.setOnClickListener {
            dismiss()
        }

    }


    /**
     * Rows appear in the order addItem is called. A tap dismisses the dialog first, then calls
     * click with the row view.
     */
    fun addItem(text: String, click: View.OnClickListener) {
        val itemView = layoutInflater.inflate(R.layout.dialog_selector_item_view, null)
        itemView.findViewById<TextView>(R.id.text_view).text = text
        itemLayout?.addView(itemView)
        itemView.setOnClickListener {
            dismiss()
            click.onClick(itemView)
        }
    }

}
