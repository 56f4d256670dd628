// Stand-in for RxTool 2.6 (com.tamsiree.rxui): RxDialogLoading, a dialog with a spinner and a line of text.
package com.tamsiree.rxui.view.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.Window
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

class RxDialogLoading(context: Context) : Dialog(context) {

    private val textView: TextView

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        val density = context.resources.displayMetrics.density
        val pad = (16 * density).toInt()
        val box = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            setPadding(pad, pad, pad, pad)
            background = GradientDrawable().apply {
                setColor(Color.parseColor("#CC000000"))
                cornerRadius = 8 * density
            }
        }
        box.addView(ProgressBar(context))
        textView = TextView(context).apply {
            setTextColor(Color.WHITE)
            gravity = Gravity.CENTER
            setPadding(0, pad / 2, 0, 0)
            text = "加载中..."
        }
        box.addView(textView)
        setContentView(box)
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        setCanceledOnTouchOutside(false)
    }

    fun setLoadingText(text: CharSequence?) {
        textView.text = text
    }
}
