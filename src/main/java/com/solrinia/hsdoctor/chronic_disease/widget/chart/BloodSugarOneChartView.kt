/*
 * Draws a vertical bar chart with one x-axis label and one bar per slot, where each bar has a
 * rounded cap, a fading gradient body and its value printed above it. The constructor sets up the
 * paints and registers a one-shot layout listener that, once the view is measured, fixes three
 * rectangles: the whole view, the label band at the bottom and the bar area above it. setChartData
 * swaps in labels, values and colors, derives the scale maximum and restarts the grow-in
 * animation. draw then splits those rectangles into equal slots and keeps redrawing until the bars
 * reach full height.
 */
package com.solrinia.hsdoctor.chronic_disease.widget.chart

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.view.ViewTreeObserver
import com.solrinia.hsdoctor.chronic_disease.bean.index.ChartData

class BloodSugarOneChartView : View {

    private var maxValue = 0F
    private var viewWidth = 0
    private var viewHeight = 0
    private var xaxisWidth = 0
    private var rootPaint = Paint()
    private var rootRectF = RectF()
    /**
     * Paddings and xaxisHeight are raw pixels, not scaled by density.
     */
    private var viewPaddingTop = 20
    private var viewPaddingBottom = 10
    private var viewPaddingLeft = 40
    private var viewPaddingRight = 40
    private var xaxisPaint = Paint()
    private var xaxisRectF = RectF()
    private var xaxisHeight = 50

    /**
     * Eight empty placeholders give draw something to lay out before setChartData is called.
     */
    private var texts = mutableListOf<String>("", "", "", "", "", "", "", "")
    private var valueColors = mutableListOf<String>("", "", "", "", "", "", "", "")
    private var values = mutableListOf<Float>(0F, 0F, 0F, 0F, 0F, 0F, 0F, 0F)
    private var valueRectF = RectF()
    private var itemValuePaint = Paint()
    private var itemValueRectF = RectF()
    private var density: Float
    /**
     * Fraction of full bar height drawn in the current frame, from 0.1 up to 1.0.
     */
    private var heightOffset: Double = 0.1
    private var itemValueWidth: Float  //柱形条的宽度

    constructor(context: Context?) : this(context, null)

    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {

        val metrics = resources.displayMetrics
        density = metrics.density
        rootPaint.color = Color.parseColor("#DFDFDF")
        rootPaint.isAntiAlias = true

        xaxisPaint.color = Color.parseColor("#FFAA00")
        xaxisPaint.textSize = 8 * density
        xaxisPaint.isAntiAlias = true

        itemValuePaint.isAntiAlias = true
        itemValueWidth = 10 * density

        viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Removed first so the rectangles are computed only for the first layout pass.
                viewTreeObserver.removeOnGlobalLayoutListener(this)
                viewWidth = measuredWidth
                viewHeight = measuredHeight


                // 外框座标
                rootRectF.left = 0F
                rootRectF.top = 0F
                rootRectF.right = viewWidth.toFloat()
                rootRectF.bottom = viewHeight.toFloat()

                xaxisWidth = viewWidth - viewPaddingLeft - viewPaddingRight
                // x轴
                xaxisRectF.left = viewPaddingLeft.toFloat()
                xaxisRectF.bottom = (viewHeight - viewPaddingBottom).toFloat()
                xaxisRectF.right = (viewWidth - viewPaddingRight).toFloat()
                xaxisRectF.top = (viewHeight - viewPaddingBottom - xaxisHeight).toFloat()

                // value 区域
                valueRectF.left = viewPaddingLeft.toFloat()
                valueRectF.right = (viewWidth - viewPaddingRight).toFloat()
                valueRectF.top = viewPaddingTop.toFloat()
                valueRectF.bottom = (viewHeight - viewPaddingBottom - xaxisHeight).toFloat()

            }

        })
    }

    override fun draw(canvas: Canvas) {
        super.draw(canvas)

        // Each label is centered in an equal share of the axis width: with an 800 px axis and 8
        // labels, the step is 100 and a 40 px label starts at 30 px into its slot.
        val textsStep = xaxisRectF.width() / texts.size
        xaxisPaint.color = Color.parseColor("#878997")
        for ((index, text) in texts.withIndex()) {
            canvas.drawText(text, viewPaddingLeft + index * textsStep + (textsStep - xaxisPaint.measureText(text)) / 2, viewHeight - viewPaddingBottom - (xaxisHeight - xaxisPaint.textSize) / 2, xaxisPaint)
        }
        // 绘制 value 的 rect
        var valuesStep = valueRectF.width() / values.size
        // Pixels per data unit: with a 200 px bar area and maxValue 106, a value of 53 at full
        // offset gives a 100 px bar whose top is at 20 + 100 = 120.
        var valueHeightStep = valueRectF.height() / maxValue
        for ((index, value) in values.withIndex()) {
            var valueHeightStemp = value * heightOffset
            //柱形居中于各自的区间
            itemValueRectF.left = viewPaddingLeft + index * valuesStep + (valuesStep - itemValueWidth) / 2
            itemValueRectF.right = viewPaddingLeft + index * valuesStep + (valuesStep - itemValueWidth) / 2 + itemValueWidth
            itemValueRectF.bottom = (viewHeight - viewPaddingBottom - xaxisHeight).toFloat()
            itemValueRectF.top = (viewPaddingTop + (valueRectF.height() - (valueHeightStep * valueHeightStemp))).toFloat()
            if (value > 0) {
                //绘制柱形顶部半圆 颜色
                var colorValue = valueColors[index]
                // With an empty color string the paint keeps the previous bar's color.
                if (!TextUtils.isEmpty(colorValue)) {
                    itemValuePaint.color = Color.parseColor(colorValue)
                }
                // The shader is cleared so the cap is drawn in solid color, not with the last
                // bar's gradient.
                itemValuePaint.shader = null

                // The oval is one bar width square, so sweeping 180° from 180° draws the top
                // half-circle centered on the bar top; the +1 shifts it down one pixel to overlap
                // the body.
                canvas.drawArc(itemValueRectF.left, itemValueRectF.top - itemValueWidth / 2 + 1,
                        itemValueRectF.right, itemValueRectF.top + itemValueWidth / 2 + 1, 180f, 180f, true, itemValuePaint)
                //绘制半圆下方方块
                val transparentColor = Color.argb((0.6f * 255).toInt(),
                        Color.red(itemValuePaint.color), Color.green(itemValuePaint.color), Color.blue(itemValuePaint.color))
                // The gradient runs from 60% alpha at the bottom-right to full color at the
                // top-left.
                itemValuePaint.shader = LinearGradient(itemValueRectF.right, itemValueRectF.bottom, itemValueRectF.left, itemValueRectF.top,
                        transparentColor, itemValuePaint.color, Shader.TileMode.CLAMP)
                canvas.drawRect(itemValueRectF, itemValuePaint)

                //绘制数值
                canvas.drawText(value.toString(), viewPaddingLeft + index * valuesStep + (valuesStep - xaxisPaint.measureText(value.toString())) / 2,
                        itemValueRectF.top - (xaxisHeight - xaxisPaint.textSize) / 2 - itemValueWidth / 2, xaxisPaint)
            } else {
                //绘制0
                canvas.drawText(value.toString(), viewPaddingLeft + index * valuesStep + (valuesStep - xaxisPaint.measureText(value.toString())) / 2,
                        itemValueRectF.top - (xaxisHeight - xaxisPaint.textSize) / 2, xaxisPaint)
            }
        }

        // Grow-in animation: each frame raises heightOffset by 0.1 and redraws after 20 ms, so
        // bars reach full height in about 9 to 10 frames.
        if (heightOffset < 1) {
            heightOffset = minOf(heightOffset + 0.1, 1.0)
            postInvalidateDelayed(20)
        }
    }

    fun setChartData(chartData: ChartData) {
        texts = chartData.xaxis
        values = chartData.mealAverage
        valueColors = chartData.mealAverageColor
        heightOffset = 0.1
        maxValue = 0F
        // The scale maximum is the value with the largest absolute size plus 3 * density of
        // headroom. With 97 at density 3 this gives 106. mealAverage must not be empty, since [0]
        // is read from the sorted list.
        maxValue = values.sortedWith(kotlin.Comparator { left, right -> Math.abs(right).compareTo(Math.abs(left)) }).take(1)[0] + 3 * density
        invalidate()
    }
}
