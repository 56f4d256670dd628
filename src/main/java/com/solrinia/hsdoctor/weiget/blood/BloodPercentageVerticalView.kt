package com.solrinia.hsdoctor.weiget.blood

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.jy.baselibrary.utils.UIUtils

/**
 * The average of each reading slot as a vertical bar in the slot's colour, with the value above it;
 * the tallest average fills the height, and the bars grow in over INVALIDATE_TIMES frames as in
 * BloodPercentageCircularView.
 */
class BloodPercentageVerticalView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {

    private val paint = Paint()
    private val textPaint = Paint()
    private val rectF = RectF()
    private val barWidth = UIUtils.dip2px(10).toFloat()
    private val textSize = UIUtils.sp2px(10).toFloat()

    /** [average, colour] of each slot, in the order given. */
    var slots: List<List<Any>> = emptyList()
        private set

    private val INVALIDATE_TIMES = 50
    /**
     * Starting at INVALIDATE_TIMES makes a view drawn before any data appear fully grown, without
     * animation.
     */
    private var _index = INVALIDATE_TIMES

    init {
        paint.isAntiAlias = true
        textPaint.isAntiAlias = true
        textPaint.textSize = textSize
        textPaint.color = Color.parseColor("#878997")
    }

    override fun draw(canvas: Canvas) {
        super.draw(canvas)
        if (slots.isEmpty()) {
            return
        }
        // Bars scale to the largest average: with averages 4 and 8, the first bar gets half the
        // chart height.
        val max = slots.maxOf { average(it) }
        // coerceAtMost keeps progress at 1 after the animation, while _index keeps growing on
        // later draws.
        val progress = _index.coerceAtMost(INVALIDATE_TIMES).toFloat() / INVALIDATE_TIMES
        val space = width.toFloat() / slots.size
        // Two text heights stay free above the tallest bar for its value label.
        val chartHeight = height - textSize * 2
        slots.forEachIndexed { i, item ->
            val average = average(item)
            // When the largest average is zero or less, no bar gets height, and there is no
            // division by zero.
            val barHeight = if (max > 0) chartHeight * average / max * progress else 0f
            val left = i * space + (space - barWidth) / 2
            rectF.set(left, height - barHeight, left + barWidth, height.toFloat())
            paint.color = color(item)
            canvas.drawRect(rectF, paint)
            val text = average.toString()
            // The label is centred in its slot and sits half a text height above the bar top.
            canvas.drawText(text, i * space + (space - textPaint.measureText(text)) / 2, rectF.top - textSize / 2, textPaint)
        }
        // Each frame asks for the next until 50 have been drawn; after that, draws come only from
        // other invalidations.
        if (++_index < INVALIDATE_TIMES) {
            invalidate()
        }
    }

    /**
     * The first entry must be a Number; anything else throws ClassCastException.
     */
    private fun average(item: List<Any>) = (item[0] as Number).toFloat()

    // An empty colour, as for a slot with no readings, draws grey.
    private fun color(item: List<Any>): Int {
        val color = item[1].toString()
        // A non-empty value must be a colour string that parseColor accepts, or drawing throws.
        return if (color.isEmpty()) Color.parseColor("#ACADB6") else Color.parseColor(color)
    }

    fun setDatas(datas: List<List<Any>>) {
        this.slots = datas
        // Restarts the grow-in from bars of zero height.
        _index = 0
        invalidate()
    }
}
