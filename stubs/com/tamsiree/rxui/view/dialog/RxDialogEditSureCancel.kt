// Stand-in for RxTool 2.6 (com.tamsiree.rxui): RxDialogEditSureCancel, a dialog with a title, a text field and OK/cancel buttons.
package com.tamsiree.rxui.view.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.view.Window
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

/** The buttons do nothing until the caller gives them listeners. */
class RxDialogEditSureCancel(context: Context) : Dialog(context) {

    private val titleView: TextView
    val editText: EditText
    val sureView: TextView
    val cancelView: TextView

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        val pad = (16 * context.resources.displayMetrics.density).toInt()
        val root = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(pad, pad, pad, pad)
            setBackgroundColor(Color.WHITE)
        }
        titleView = TextView(context).apply {
            setTextColor(Color.BLACK)
            textSize = 17f
            gravity = Gravity.CENTER
        }
        editText = EditText(context).apply { setSingleLine() }
        sureView = button(context, "确定", pad)
        cancelView = button(context, "取消", pad)
        val buttons = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            addView(cancelView, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
            addView(sureView, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        }
        root.addView(titleView)
        root.addView(editText)
        root.addView(buttons)
        setContentView(root)
    }

    private fun button(context: Context, label: String, pad: Int) = TextView(context).apply {
        text = label
        gravity = Gravity.CENTER
        setPadding(pad, pad, pad, pad)
        setTextColor(Color.parseColor("#1E88E5"))
    }

    override fun setTitle(title: CharSequence?) {
        titleView.text = title
    }
}
