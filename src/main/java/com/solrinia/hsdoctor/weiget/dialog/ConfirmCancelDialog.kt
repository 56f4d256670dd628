/*
 * Modal prompt, 250dp wide, that shows a fixed message; each button dismisses the dialog and then
 * calls the matching listener method. setCancelText and setConfirmText relabel the buttons and
 * work at any time after construction, since the views exist once init finishes.
 */
package com.solrinia.hsdoctor.weiget.dialog

import android.app.Dialog
import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import com.jy.baselibrary.utils.UIUtils
import com.solrinia.hsdoctor.R

class ConfirmCancelDialog(
    context: Context,
    message: String,
    onConfirmCancelListener: OnConfirmCancelListener?
) : Dialog(
    context,
    R.style.custom_dialog
) {

    init {
        val layout = layoutInflater.inflate(R.layout.dialog_confirm_cancel_view, null)
        val layoutParams =
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        layoutParams.width = UIUtils.dip2px(250)

        setContentView(layout, layoutParams)

        // 设置动画
        window?.setWindowAnimations(R.style.pickerview_dialogAnim)
        // A back press can close the dialog, and that path calls neither onCancel nor onConfirm.
        setCancelable(true)

        findViewById<TextView>(R.id.tv_message) // 提示信息
            .text = message

        // 返回
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            // dismiss runs before the callback, so the listener sees the dialog already closing
            // and may safely open another one.
            this@ConfirmCancelDialog.dismiss()
            onConfirmCancelListener?.onCancel()
        }

        // 确定
        findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            this@ConfirmCancelDialog.dismiss()
            onConfirmCancelListener?.onConfirm()
        }
    }

    fun setCancelText(cancelText: String) {
        findViewById<TextView>(R.id.tv_cancel).text = cancelText
    }

    fun setConfirmText(confirmText: String) {
        findViewById<TextView>(R.id.tv_confirm).text = confirmText
    }

    interface OnConfirmCancelListener {
        fun onConfirm()
        fun onCancel()
    }

}
