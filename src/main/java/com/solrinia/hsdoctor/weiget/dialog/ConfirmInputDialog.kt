/*
 * Confirm and cancel prompt built from the dialog_confirm_cancel_input_view layout, 250dp wide. It
 * shows a message and two buttons, each of which dismisses the dialog and then calls the matching
 * listener method. Button labels can be replaced after construction through setCancelText and
 * setConfirmText.
 */
package com.solrinia.hsdoctor.weiget.dialog

import android.app.Dialog
import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import com.jy.baselibrary.utils.UIUtils
import com.solrinia.hsdoctor.R

class ConfirmInputDialog(
        context: Context,
        message: String,
        onConfirmCancelListener: OnConfirmCancelListener?
) : Dialog(
        context,
        R.style.custom_dialog
) {

    init {
        val layout = layoutInflater.inflate(R.layout.dialog_confirm_cancel_input_view, null)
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
            this@ConfirmInputDialog.dismiss()
            onConfirmCancelListener?.onCancel()
        }

        // 确定
        findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            // The dialog is dismissed before the listener runs, matching the order used by the
            // cancel button.
            this@ConfirmInputDialog.dismiss()
            onConfirmCancelListener?.onConfirm()
        }
    }

    fun setCancelText(cancelText: String) {
        findViewById<TextView>(R.id.tv_cancel).text = cancelText
    }

    fun setConfirmText(confirmText: String) {
        findViewById<TextView>(R.id.tv_confirm).text = confirmText
    }

    /**
     * This is a separate interface from ConfirmCancelDialog.OnConfirmCancelListener with the same
     * methods, so an implementation of one cannot be passed where the other is expected.
     */
    interface OnConfirmCancelListener {
        fun onConfirm()
        fun onCancel()
    }

}
