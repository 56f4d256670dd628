/*
 * A text view used as one tab of ChronicMainRadioGroup. It centres its text on creation, and the
 * group sets its colour, size, width and selection.
 */
package com.solrinia.hsdoctor.widget.radio.chronic

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView

class ChronicMainRadio @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    init {
        gravity = Gravity.CENTER
    }
}
