package com.solrinia.hsdoctor.weiget.blood

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.jy.baselibrary.utils.UIUtils
import com.solrinia.hsdoctor.chronic_disease.bean.report.BloodSugraValue

/**
 * One reading slot as a horizontal bar split into its low, normal and high shares, left to right,
 * in the colours of BloodPercentageCircularView; the shares grow in over INVALIDATE_TIMES frames.
 */
class BloodPercentageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {

    private val paint = Paint()
    private val rectF = RectF()
    private val bgPaint = Paint()
    private val radius = UIUtils.dip2px(4).toFloat()
    private val colors = intArrayOf(Color.parseColor("#6089FF"), Color.parseColor("#69C776"), Color.parseColor("#FF6A71"))

    /** Low, normal and high, in percent. */
    var percents = intArrayOf(0, 0, 0)
        private set

    private val INVALIDATE_TIMES = 50
    /**
     * Starting at INVALIDATE_TIMES makes a view drawn before any data show its bar fully grown.
     */
    private var _index = INVALIDATE_TIMES

    init {
        paint.isAntiAlias = true
        bgPaint.isAntiAlias = true
        bgPaint.color = Color.parseColor("#F3F3F4")
    }

    override fun draw(canvas: Canvas) {
        super.draw(canvas)
        // The rounded background shows wherever the shares don't reach, for example when the
        // percents add up to less than 100.
        rectF.set(0f, 0f, width.toFloat(), height.toFloat())
        canvas.drawRoundRect(rectF, radius, radius, bgPaint)
        val progress = _index.coerceAtMost(INVALIDATE_TIMES).toFloat() / INVALIDATE_TIMES
        var left = 0f
        percents.forEachIndexed { i, percent ->
            val right = left + width * percent / 100f * progress
            // percents always has three entries, one for each colour.
            paint.color = colors[i]
            rectF.set(left, 0f, right, height.toFloat())
            // The shares have square corners; only the background is rounded.
            canvas.drawRect(rectF, paint)
            left = right
        }
        // Asks for frames until 50 have been drawn; progress is capped at 1 after that.
        if (++_index < INVALIDATE_TIMES) {
            invalidate()
        }
    }

    fun setDatas(value: BloodSugraValue) {
        percents = intArrayOf(value.getLoPercent(), value.getNormalPercent(), value.getHiPercent())
        // Restarts the grow-in from an empty bar on every data change.
        _index = 0
        invalidate()
    }
}
