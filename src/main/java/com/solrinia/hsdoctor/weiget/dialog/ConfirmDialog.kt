/*
 * Single-button notice, 250dp wide, that shows a message and dismisses itself before calling
 * onConfirm. The button label defaults to 确定, and @JvmOverloads gives Java callers a constructor
 * without it. Kotlin callers that skip text must pass onConfirmListener by name, because it
 * follows the defaulted parameter. setMessage replaces the message after construction.
 */
package com.solrinia.hsdoctor.weiget.dialog

import android.app.Dialog
import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import com.jy.baselibrary.utils.UIUtils
import com.solrinia.hsdoctor.R
import kotlinx.android.synthetic.main.dialog_confirm_view.*

class ConfirmDialog @JvmOverloads constructor(
    context: Context,
    message: String,
    text: String = "确定",
    onConfirmListener: OnConfirmListener?
) : Dialog(
    context,
    R.style.custom_dialog
) {

    init {
        val layout = layoutInflater.inflate(R.layout.dialog_confirm_view, null)
        val layoutParams =
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        layoutParams.width = UIUtils.dip2px(250)

        setContentView(layout, layoutParams)

        // 设置动画
        window?.setWindowAnimations(R.style.pickerview_dialogAnim)
        setCancelable(true)

        findViewById<TextView>(R.id.tv_message) // 提示信息
            .text = message

        // tv_confirm here and the findViewById call below refer to the same view.
        tv_confirm.text = text


        // 确定
        findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            this@ConfirmDialog.dismiss()
            onConfirmListener?.onConfirm()
        }
    }

    fun setMessage(message: String) {
        findViewById<TextView>(R.id.tv_message).text = message
    }

    interface OnConfirmListener {
        fun onConfirm()
    }
}
