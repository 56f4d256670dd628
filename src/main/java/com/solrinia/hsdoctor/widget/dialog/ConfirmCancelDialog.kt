/*
 * Message dialog that picks a layout with or without a cancel button and reports the choice
 * through callback. It is created non-cancelable, so back and outside touches do nothing and only
 * the buttons close it. Its width is 70% of the screen.
 */
package com.solrinia.hsdoctor.widget.dialog

import android.content.Context
import android.widget.TextView
import com.tamsiree.rxkit.RxDeviceTool
import com.solrinia.hsdoctor.widget.R

/**
 * 确认对话框
 */
class ConfirmCancelDialog(context: Context,
                          message: String?,
                          isShowCancel: Boolean = false,
                          callback: (isConfirm: Boolean) -> Unit
) : BaseDialog(context, if (isShowCancel) R.layout.dialog_confirm_cancel_view else R.layout.dialog_confirm_view, false) {

    init {
        findViewById<TextView>(R.id.tvMessage).text = message
        findViewById<TextView>(R.id.tvConfirm).setOnClickListener {
            dismiss()
            callback.invoke(true)
        }
        // tvCancel is looked up only when the cancel layout was inflated.
        if (isShowCancel) {
            findViewById<TextView>(R.id.tvCancel).setOnClickListener {
                dismiss()
                callback.invoke(false)
            }
        }
    }

    override fun getWidth(): Int {
        // For example, a 1080 px screen gives (1080 × 0.7).toInt() = 756.
        return (RxDeviceTool.getScreenWidths(context) * 0.7).toInt()
    }

    override fun getWindowAnimation(): Int {
        return R.style.anim_dialog_scale
    }

}
