/*
 * Text-entry dialog with an optional title and a field prefilled with content. Cancel reports
 * (false, "") and confirm reports (true, the current text). Because it is cancelable, back or
 * outside touches dismiss it without calling callback. Its width is 70% of the screen.
 */
package com.solrinia.hsdoctor.widget.dialog

import android.content.Context
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.tamsiree.rxkit.RxDeviceTool
import com.solrinia.hsdoctor.widget.R

/**
 * 文本输入
 */
class InputTextDialog(context: Context,
                      content: String? = "",
                      title: String = "",
                      private val callback: (isConfirm: Boolean, value: String) -> Unit
) : BaseDialog(context, R.layout.dialog_input_text_view, true) {

    init {
        // An empty title uses GONE, so the title takes no space in the layout.
        if (title.isNotEmpty()) {
            findViewById<TextView>(R.id.tvTitle).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvTitle).text = title
        } else {
            findViewById<TextView>(R.id.tvTitle).visibility = View.GONE
        }
        findViewById<EditText>(R.id.etContent).setText(content)
        findViewById<TextView>(R.id.tvCancel).setOnClickListener {
            dismiss()
            callback.invoke(false, "")
        }
        findViewById<TextView>(R.id.tvConfirm).setOnClickListener {
            dismiss()
            // The text is read after dismiss(), and the EditText still holds what the user typed.
            val text = findViewById<EditText>(R.id.etContent)
            callback.invoke(true, text.text.toString())
        }
    }

    override fun getWidth(): Int {
        return (RxDeviceTool.getScreenWidths(context) * 0.7).toInt()
    }

    override fun getWindowAnimation(): Int {
        return R.style.anim_dialog_scale
    }

}
