/*
 * A horizontal strip of ChronicMainRadio children that works as a single-choice tab bar. The
 * constructor reads text colour and size from attributes, then posts initView 10 ms later so
 * inflated children are present. initView styles each child, gives all of them equal width,
 * selects the first and wires up clicks. A click reports the position and view to the listener,
 * then moves the selected state from the previous child to the tapped one.
 */
package com.solrinia.hsdoctor.widget.radio.chronic

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.solrinia.hsdoctor.widget.R

class ChronicMainRadioGroup @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private var mOnItemClickListener: ((position: Int, itemView: View) -> Unit)? = null

    private val mTextColor: ColorStateList?
    private val mTextSize: Int
    private var mSelectedView: TextView? = null

    init {
        val array = context.obtainStyledAttributes(
            attrs,
            R.styleable.ChronicMainRadioGroup,
            defStyleAttr,
            0
        )
        mTextColor = array.getColorStateList(R.styleable.ChronicMainRadioGroup_textColor)
        // Falls back to 0 when the attribute is absent, and that value is still applied to every
        // child's paint.
        mTextSize = array.getDimensionPixelSize(R.styleable.ChronicMainRadioGroup_textSize, 0)
        array.recycle()
        orientation = HORIZONTAL
        // Runs after inflation adds the children. An empty group throws from this posted task, not
        // from the constructor.
        postDelayed({
            if (childCount <= 0) {
                throw IllegalAccessException("ChronicMainRadioGroup 中缺少 ChronicMainRadio")
            }
            initView()
        }, 10L)
    }

    private fun initView() {
        val childCount = childCount
        for (i in 0 until childCount) {
            val itemView = getChildAt(i)
            if (itemView !is ChronicMainRadio) {
                throw IllegalAccessException("ChronicMainRadioGroup 中只能放 ChronicMainRadio")
            }

            val radio: ChronicMainRadio = itemView
            radio.setTextColor(mTextColor)
            // Sets the paint size directly, in raw pixels.
            radio.paint.textSize = mTextSize.toFloat()

            val params = LayoutParams(0, LayoutParams.WRAP_CONTENT)
            params.weight = 1f
            radio.layoutParams = params

            // The first child starts selected, so one child always holds the selected state.
            if (i == 0) {
                radio.isSelected = true
                mSelectedView = itemView
            }

            itemView.setOnClickListener {
                // The listener runs before the selection moves. Tapping the already selected child
                // leaves it selected.
                mOnItemClickListener?.invoke(i, itemView)
                mSelectedView?.isSelected = false
                (itemView as ChronicMainRadio).isSelected = true
                mSelectedView = itemView
            }
        }
    }

    fun setOnItemClickListener(onItemClickListener: (position: Int, itemView: View) -> Unit) {
        mOnItemClickListener = onItemClickListener
    }
}
