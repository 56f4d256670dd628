// Stand-in for RxTool 2.6 (com.tamsiree.rxkit): RxTextTool, a builder of styled text.
package com.tamsiree.rxkit

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.UnderlineSpan
import android.widget.TextView

object RxTextTool {

    @JvmStatic
    fun getBuilder(text: CharSequence): Builder = Builder(text)

    class Builder(private val text: CharSequence) {
        private var underline = false

        fun setUnderline(): Builder {
            underline = true
            return this
        }

        fun create(): SpannableStringBuilder {
            val result = SpannableStringBuilder(text)
            if (underline) result.setSpan(UnderlineSpan(), 0, result.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            return result
        }

        fun into(textView: TextView) {
            textView.text = create()
        }
    }
}
