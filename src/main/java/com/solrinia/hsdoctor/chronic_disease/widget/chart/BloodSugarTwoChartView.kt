/*
 * Draws a row of x-axis labels with a stacked three-segment bar above each one, and animates the
 * bars growing from a tenth of their height to full height. The constructor sets up the paints and
 * registers a one-shot layout listener that sizes the axis band and the value area. draw reads
 * those rectangles, the labels and three value rows, and re-posts itself every 20 ms until the
 * growth factor reaches 1. setChartData swaps in new data and restarts the growth.
 */
package com.solrinia.hsdoctor.chronic_disease.widget.chart

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.ViewTreeObserver

import com.solrinia.hsdoctor.chronic_disease.bean.index.ChartData

class BloodSugarTwoChartView : View {

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // Only text size and bar width are scaled by density; the paddings and x-axis height stay
        // in raw pixels.
        density = context.resources.displayMetrics.density

        rootPaint.color = Color.parseColor("#DFDFDF")
        rootPaint.isAntiAlias = true

        xaxisPaint.color = Color.parseColor("#FFAA00")
        xaxisPaint.textSize = 8 * density
        xaxisPaint.isAntiAlias = true

        itemValuePaint.color = Color.parseColor("#FFAA00")
        itemValuePaint.isAntiAlias = true

        itemValueWidth = 10 * density

        // The rectangles come from the first completed layout only; the listener removes itself
        // first, so later size changes leave them unchanged.
        viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                viewTreeObserver.removeOnGlobalLayoutListener(this)

                viewWidth = measuredWidth
                viewHeight = measuredHeight

                rootRectF.left = 0f
                rootRectF.top = 0f
                rootRectF.right = viewWidth.toFloat()
                rootRectF.bottom = viewHeight.toFloat()

                println("BloodSugarChartView==width=$width,height=$height")

                // For a 720x300 view, the axis band runs from x 40 to 680 and from y 240 to 290,
                // and the value area fills y 20 to 240 above it.
                xaxisWidth = viewWidth - viewPaddingLeft - viewPaddingRight
                xaxisRectF.left = viewPaddingLeft.toFloat()
                xaxisRectF.bottom = (viewHeight - viewPaddingBottom).toFloat()
                xaxisRectF.right = (viewWidth - viewPaddingRight).toFloat()
                xaxisRectF.top = (viewHeight - viewPaddingBottom - xaxisHeight).toFloat()
                valueRectF.left = viewPaddingLeft.toFloat()
                valueRectF.right = (viewWidth - viewPaddingRight).toFloat()
                valueRectF.top = viewPaddingTop.toFloat()
                valueRectF.bottom = (viewHeight - viewPaddingBottom - xaxisHeight).toFloat()
            }

        })
    }

    private var viewWidth = 0
    private var viewHeight = 0
    private var xaxisWidth = 0
    private var rootPaint: Paint = Paint()
    private var rootRectF = RectF()
    private var viewPaddingTop = 20
    private var viewPaddingBottom = 10
    private var viewPaddingLeft = 40
    private var viewPaddingRight = 40

    private var xaxisPaint: Paint = Paint()
    private var xaxisRectF = RectF()
    private var xaxisHeight = 50
    /**
     * The blank defaults let draw run before any data is set. Each value row is indexed by label
     * position, so every row needs at least texts.size entries, and there must be three rows.
     */
    private var texts: List<String?> = listOf("", "", "", "", "", "", "", "", "")

    private var values: List<List<Float?>> = listOf(
        listOf(0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f),
        listOf(0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f),
        listOf(0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f)
    )
    private var valueRectF = RectF()

    private var itemValuePaint: Paint = Paint()
    private var itemValueRectF = RectF()
    /**
     * Growth factor applied to each segment's height; it starts at 0.1 and draw raises it.
     */
    private var heightOffset = 0.1
    private var itemBackgroundRectF = RectF()

    private var density: Float
    private var itemValueWidth: Float

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        println("BloodSugarChartView.onMeasure==width=$measuredWidth,height=$measuredHeight")
    }

    override fun draw(canvas: Canvas) {
        super.draw(canvas)

        // Each label is centred in an equal slice of the axis band, with its baseline half the
        // leftover band height above the bottom padding. A null label throws at the cast.
        val itemXaxisWidth = xaxisRectF.width() / texts.size
        xaxisPaint.color = Color.parseColor("#878997")
        texts.forEachIndexed { index, text ->
            canvas.drawText(
                text as String,
                index * itemXaxisWidth + viewPaddingLeft + (itemXaxisWidth - xaxisPaint.measureText(text)) / 2,
                (viewHeight - viewPaddingBottom - (xaxisHeight - xaxisPaint.textSize) / 2).toFloat(),
                xaxisPaint
            )
        }

        // Bars use the same slices, each itemValueWidth wide and centred. For example, a 71.1
        // slice and a 20 px bar (density 2) put bar 0 at x 40 + 25.6.
        val itemValueSpace = (valueRectF.width() / texts.size)
        val valueHeight = valueRectF.height()
        texts.forEachIndexed { index, text ->
            val itemValueLeft =
                (viewPaddingLeft + (index * itemValueSpace + (itemValueSpace - itemValueWidth) / 2))
            val itemValueRight =
                (viewPaddingLeft + (index * itemValueSpace + (itemValueSpace - itemValueWidth) / 2) + itemValueWidth)

            itemValuePaint.color = Color.parseColor("#F6F7FB")
            itemBackgroundRectF.set(
                itemValueLeft, valueRectF.top,
                itemValueRight,
                valueRectF.bottom
            )
            canvas.drawRoundRect(itemBackgroundRectF, itemValueSpace / 2, itemValueSpace / 2, itemValuePaint)

            itemValueRectF.left = itemValueLeft
            itemValueRectF.right = itemValueRight

            // first stacked segment
            val rate = valueHeight / 100
            // Values are treated as percentages of the value area's height. With a 220 px area the
            // rate is 2.2, so 50 becomes 110 px, drawn 11 px tall at a factor of 0.1. A null value
            // throws.
            val yellowValue = values[0][index]!! * rate
            itemValuePaint.color = Color.parseColor("#FF6A71")
            itemValueRectF.bottom = (viewHeight - viewPaddingBottom - xaxisHeight).toFloat()
            itemValueRectF.top = (itemValueRectF.bottom - yellowValue * heightOffset).toFloat()
            canvas.drawRect(itemValueRectF, itemValuePaint)

            // second stacked segment
            itemValueRectF.bottom = viewHeight - viewPaddingBottom - xaxisHeight - yellowValue
            val blueValue = values[1][index]!! * rate
            itemValuePaint.color = Color.parseColor("#69C776")
            itemValueRectF.top = (itemValueRectF.bottom - blueValue * heightOffset).toFloat()
            canvas.drawRect(itemValueRectF, itemValuePaint)

            // third stacked segment
            itemValueRectF.bottom = viewHeight - viewPaddingBottom - xaxisHeight - yellowValue - blueValue
            val greenValue = values[2][index]!! * rate
            itemValuePaint.color = Color.parseColor("#6089FF")
            itemValueRectF.top = (itemValueRectF.bottom - greenValue * heightOffset).toFloat()
            canvas.drawRect(itemValueRectF, itemValuePaint)

        }

        // grow the bars step by step until they reach full height
        if (heightOffset < 1) {
            // Clamping to exactly 1.0 ends the loop even if repeated 0.1 steps land just under 1.
            heightOffset += 0.1
            if (heightOffset > 1) {
                heightOffset = 1.0
            }
            // Each frame repeats the whole draw with the larger factor.
            postInvalidateDelayed(20)
        }
    }

    /**
     * Replaces the data and restarts the grow animation from 0.1, redrawing the view. Throws if
     * xaxis or value is null.
     */
    fun setChartData(chartData: ChartData) {
        texts = chartData.xaxis!!
        values = chartData.value!!
        heightOffset = 0.1
        invalidate()
    }

}
