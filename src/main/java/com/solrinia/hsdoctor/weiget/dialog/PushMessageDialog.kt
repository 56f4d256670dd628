/*
 * Shows a message with optional confirm and cancel buttons and reports the tap through callback:
 * true for confirm, false for cancel. An empty button text hides that button. If both texts are
 * empty, no button is shown, and because the dialog is not cancelable nothing on screen closes it.
 * Each button dismisses the dialog before calling callback.
 */
package com.solrinia.hsdoctor.weiget.dialog

import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.jy.baselibrary.utils.UIUtils
import com.solrinia.hsdoctor.R

class PushMessageDialog(
    context: Context,
    text: String,
    positiveText: String,
    negativeText: String,
    callback: (isConfirm: Boolean) -> Unit
) : Dialog(context, R.style.custom_dialog) {

    init {
        val view = layoutInflater.inflate(R.layout.dialog_push_message_view, null)
        val layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        layoutParams.width = UIUtils.dip2px(250)
        setContentView(view, layoutParams)
        window?.setWindowAnimations(R.style.pickerview_dialogAnim)
        setCancelable(false)
        findViewById<TextView>(R.id.tv_message).text = text

        when {
            negativeText.isEmpty() -> {
                findViewById<TextView>(R.id.tv_cancel).visibility = View.GONE
            }
            else -> {
                findViewById<TextView>(R.id.tv_cancel).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_cancel).text = negativeText
            }
        }


        when {
            positiveText.isEmpty() -> {
                findViewById<TextView>(R.id.tv_confirm).visibility = View.GONE
            }
            else -> {
                findViewById<TextView>(R.id.tv_confirm).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_confirm).text = positiveText
            }
        }

        // The listeners are attached even to hidden buttons, but a GONE view receives no taps.
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            dismiss()
            callback(false)
        }
        findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            dismiss()
            callback(true)
        }
    }


}
