/*
 * Asks the user to accept the privacy policy and the service agreement, and reports the choice
 * through result. Two tappable spans in the agreement sentence open article pages through
 * PageRouter. The back key cannot cancel the dialog. Both buttons dismiss it and then call result.
 */
package com.solrinia.hsdoctor.weiget.dialog

import android.app.Dialog
import android.content.Context
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import com.jy.baselibrary.utils.UIUtils
import com.tamsiree.rxkit.view.RxToast
import com.solrinia.hsdoctor.R
import com.solrinia.hsdoctor.flutter.PageRouter

class PermissionConfirmationDialog(context: Context, result: (isAgree: Boolean) -> Unit) : Dialog(context, R.style.custom_dialog) {

    /**
     * The span offsets below index into this string, so changing its wording means recomputing
     * them.
     */
    private val text = "我已阅读并同意《隐私政策》及《服务协议》."

    init {
        val view = layoutInflater.inflate(R.layout.dialog_permission_confirmation, null)
        val layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // The width is fixed at 250 dp in pixels, replacing the MATCH_PARENT width given above.
        layoutParams.width = UIUtils.dip2px(250)
        setContentView(view, layoutParams)
        setCancelable(false)

        val textView = view.findViewById<TextView>(R.id.tvAgree)
        val styledText = SpannableStringBuilder(text)
        styledText.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                PageRouter.open(context, "shop:article", hashMapOf(Pair("param", "policy")), 0)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = context.resources.getColor(R.color.color_51bc60)
                ds.isUnderlineText = false
            }
        }, 7, 13, 0)
        styledText.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                PageRouter.open(context, "shop:article", hashMapOf(Pair("param", "privacy")), 0)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = context.resources.getColor(R.color.color_51bc60)
                ds.isUnderlineText = false
            }
        }, 14, 20, 0)
        // Without LinkMovementMethod the spans are still coloured but do not react to taps.
        textView.movementMethod = LinkMovementMethod.getInstance()
        textView.setText(styledText, TextView.BufferType.SPANNABLE)

        view.findViewById<View>(com.jy.im.R.id.tv_cancel)
            .setOnClickListener {
                dismiss()
                result.invoke(false)
            }
        view.findViewById<View>(R.id.tv_agree).setOnClickListener {
            // Until the checkbox is ticked, a toast is shown and the dialog stays open.
            val checkBox = findViewById<CheckBox>(R.id.checkBox)
            if (!checkBox.isChecked) {
                RxToast.showToastShort("请先勾选同意")
                return@setOnClickListener
            }

            dismiss()
            result.invoke(true)
        }
    }
}
