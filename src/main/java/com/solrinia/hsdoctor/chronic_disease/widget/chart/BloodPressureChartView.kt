/*
 * Draws a two-series line chart with a gradient-filled area under each line, seven x-axis labels,
 * and horizontal grid lines every 20 units. The constructor sets up the paints and registers a
 * one-shot layout listener. That listener turns the measured size and fixed pixel paddings into
 * three rectangles: the x-axis band, the y-axis label column and the plot area. setChartData picks
 * the labels, stores the series, sizes the vertical scale and restarts a grow-in animation.
 * drawValues then keeps scheduling redraws until the curves reach full height.
 */
package com.solrinia.hsdoctor.chronic_disease.widget.chart

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import android.view.ViewTreeObserver
import com.solrinia.hsdoctor.chronic_disease.bean.index.ChartData

class BloodPressureChartView : View {

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    /**
     * The two shorter constructors delegate here, so paint setup and listener registration happen
     * once whichever constructor is used.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        density = context.resources.displayMetrics.density

        rootPaint.color = Color.parseColor("#DFDFDF")
        rootPaint.isAntiAlias = true

        xaxisPaint.color = Color.parseColor("#FFAA00")
        xaxisPaint.textSize = 8 * density
        xaxisPaint.isAntiAlias = true

        yaxisPaint.color = Color.parseColor("#FFFF00")
        yaxisPaint.textSize = 8 * density
        yaxisPaint.isAntiAlias = true

        valuePaint.isAntiAlias = true
        valuePaint.style = Paint.Style.FILL_AND_STROKE
        valuePaint.isDither = true
        valuePaint.strokeWidth = 2f

        viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // The listener removes itself on its first call, so the rectangles come only from
                // the first measured size and are not recomputed on later size changes.
                viewTreeObserver.removeOnGlobalLayoutListener(this)
                viewWidth = measuredWidth
                viewHeight = measuredHeight

                rootRectF.left = 0f
                rootRectF.top = 0f
                rootRectF.right = viewWidth.toFloat()
                rootRectF.bottom = viewHeight.toFloat()

                xaxisWidth = viewWidth - viewPaddingLeft - viewPaddingRight
                xaxisRectF.set(
                        (viewPaddingLeft + yaxisWidth).toFloat(),
                        (viewHeight - viewPaddingBottom - xaxisHeight).toFloat(),
                        (viewWidth - viewPaddingRight).toFloat(),
                        (viewHeight - viewPaddingBottom).toFloat()
                )

                // yaxisRectF and valueRectF share this vertical span, which keeps grid lines and
                // data points on the same scale.
                yaxisHeight = viewHeight - viewPaddingTop - viewPaddingBottom - xaxisHeight
                yaxisRectF.set(
                        viewPaddingLeft.toFloat(),
                        viewPaddingTop.toFloat(),
                        (yaxisWidth + viewPaddingLeft).toFloat(),
                        (viewPaddingTop + yaxisHeight).toFloat()
                )

                valueRectF.left = viewPaddingLeft.toFloat()
                valueRectF.right = (viewWidth - viewPaddingRight).toFloat()
                valueRectF.top = viewPaddingTop.toFloat()
                valueRectF.bottom = (viewHeight - viewPaddingBottom - xaxisHeight).toFloat()
                // This set call fixes the final plot area: it starts right of the y-axis label
                // column and ends above the x-axis band.
                valueRectF.set(
                        (viewPaddingLeft + yaxisWidth).toFloat(),
                        viewPaddingTop.toFloat(),
                        (viewWidth - viewPaddingRight).toFloat(),
                        (viewHeight - viewPaddingBottom - xaxisHeight).toFloat()
                )
            }
        })
    }

    private var rootPaint: Paint = Paint()

    private var rootRectF: RectF = RectF()

    private var viewWidth: Int = 0

    private var viewHeight: Int = 0

    /**
     * Paddings, the axis band height and the label column width are raw pixels, while the text
     * sizes are scaled by density.
     */
    private var viewPaddingLeft: Int = 0

    private var viewPaddingTop: Int = 20

    private var viewPaddingBottom: Int = 10

    private var viewPaddingRight: Int = 40

    private var xaxisPaint: Paint = Paint()

    private var xaxisRectF: RectF = RectF()

    private var xaxisHeight: Int = 50

    private var xaxisWidth: Int = 0

    private var yaxisPaint: Paint = Paint()

    private var yaxisRectF: RectF = RectF()

    private var yaxisHeight: Int = 0

    private var yaxisWidth: Int = 80

    /**
     * Seven blank labels and two series of seven zeros give draw something to iterate before any
     * data is set.
     */
    private var texts: MutableList<String> = mutableListOf("", "", "", "", "", "", "")

    /**
     * Number of 20-unit grid steps; the top of the scale is yaxisTotal * 20.
     */
    private var yaxisTotal = 0

    private var density: Float = 0.toFloat()

    private var values: MutableList<MutableList<Float>> = mutableListOf(
            mutableListOf(0f, 0f, 0f, 0f, 0f, 0f, 0f),
            mutableListOf(0f, 0f, 0f, 0f, 0f, 0f, 0f)
    )

    private var valuePaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)

    private var valueRectF: RectF = RectF()

    /**
     * Fraction of full height at which the curves are drawn, stepped from 0.1 to 1.0 by
     * drawValues.
     */
    private var heightOffset: Double = 0.1

    override fun draw(canvas: Canvas) {
        super.draw(canvas)
        // The axes are drawn first, so the curves and their fills paint over the grid lines.
        drawXaxis(canvas)
        drawYaxis(canvas)
        drawValues(canvas)
    }

    private fun drawValues(canvas: Canvas) {
        val pathColors = mutableListOf("#698FFF", "#72D07F")
        // Slot width comes from the first series, so every series is expected to have the same
        // number of points.
        val itemWidth = xaxisRectF.width() / values[0].size
        for ((vi, data) in values.withIndex()) {
            valuePaint.color = Color.parseColor(pathColors[vi])
            valuePaint.shader = null
            val path = Path()
            for ((i, d) in data.withIndex()) {
                val x = valueRectF.left + i * itemWidth + itemWidth / 2
                // Maps a value onto the plot height against a scale top of yaxisTotal * 20, then
                // scales it by the animation fraction. Example: height 400, yaxisTotal 8, d 120
                // and offset 1 give bottom minus 300.
                val y = (valueRectF.bottom - valueRectF.height() / (yaxisTotal * 20) * d * heightOffset).toFloat()
                if (i == 0) {
                    path.moveTo(x, y)
                } else {
                    path.lineTo(x, y)
                }
                // Readings of zero or below get no dot but still bend the line.
                if (d > 0) {
                    // 绘制点
                    valuePaint.style = Paint.Style.FILL
                    // A 12 px square with corner radius 6 renders as a round dot.
                    canvas.drawRoundRect(x - 6, y - 6, x + 6, y + 6, 6f, 6f, valuePaint)
                }
            }
            valuePaint.style = Paint.Style.STROKE
            // These are 30% and 10% alpha versions of the series color (alpha 76 and 25), used as
            // the top and bottom of the fill gradient.
            val alphaColor = Color.argb((255 * 0.3).toInt(), Color.red(valuePaint.color), Color.green(valuePaint.color), Color.blue(valuePaint.color))
            val alphaColor2 = Color.argb((255 * 0.1).toInt(), Color.red(valuePaint.color), Color.green(valuePaint.color), Color.blue(valuePaint.color))
            canvas.drawPath(path, valuePaint)

            // After stroking, the same path is extended down to the bottom edge under the last
            // point and back under the first point, closing an area for the fill.
            path.lineTo(valueRectF.left + data.size * itemWidth - itemWidth / 2, valueRectF.bottom)
            path.lineTo(valueRectF.left + itemWidth / 2, valueRectF.bottom)
            path.close()

            valuePaint.style = Paint.Style.FILL
            valuePaint.shader = LinearGradient(valueRectF.left, valueRectF.top, valueRectF.left, valueRectF.bottom, alphaColor, alphaColor2, Shader.TileMode.CLAMP)
            canvas.drawPath(path, valuePaint)
        }

        // Grow the curves step by step until they reach full height
        if (heightOffset < 1) {
            // Capping at 1.0 makes the final frame full height and ends the redraw loop.
            heightOffset = minOf(heightOffset + 0.1, 1.0)
            postInvalidateDelayed(20)
        }
    }

    private fun drawXaxis(canvas: Canvas) {
        xaxisPaint.color = Color.parseColor("#BEC6D4")
        // The baseline spans the view width minus 20 px on each side, independent of the axis
        // rectangles.
        canvas.drawLine(20f, xaxisRectF.top, (viewWidth - 20).toFloat(), xaxisRectF.top, xaxisPaint)
        val itemWidth = xaxisRectF.width() / texts.size
        val colors: MutableList<String> = mutableListOf("#FF00FF", "#bed742", "#f05b72", "#426ab3", "#f15a22", "#ffc20e", "#009ad6", "#de773f")
        for ((i, t) in texts.withIndex()) {
            xaxisPaint.color = Color.parseColor("#878997")
            // Each label is centered horizontally in its slot, with its baseline (xaxisHeight -
            // textSize) / 2 above the bottom padding.
            canvas.drawText(t, xaxisRectF.left + i * itemWidth + (itemWidth - xaxisPaint.measureText(t)) / 2, (viewHeight - viewPaddingBottom - (xaxisHeight - xaxisPaint.textSize) / 2), xaxisPaint)
        }
    }

    private fun drawYaxis(canvas: Canvas) {
        // Relies on setChartData having set yaxisTotal above zero.
        val itemHeight = yaxisRectF.height() / yaxisTotal
        for (i in 0 until yaxisTotal) {
            val startX = yaxisRectF.left
            val startY = viewPaddingTop + yaxisRectF.height()

            yaxisPaint.color = Color.parseColor("#EFEFEF")
            // The offsets reduce to startY - (i + 1) * itemHeight, so line i marks the value (i +
            // 1) * 20 and the top line is the scale maximum; no line is drawn for zero.
            canvas.drawLine(yaxisRectF.right,
                    startY - i * itemHeight - itemHeight - itemHeight / 2 + itemHeight / 2,
                    valueRectF.right,
                    startY - i * itemHeight - itemHeight - itemHeight / 2 + itemHeight / 2,
                    yaxisPaint)

            yaxisPaint.color = Color.parseColor("#878997")
            val text = ((i + 1) * 20).toString()
            // Right-aligns each label 10 px left of the label column's right edge.
            val textLeft = yaxisRectF.right + viewPaddingLeft - yaxisPaint.measureText(text) - 10
            val textTop = viewPaddingTop + yaxisRectF.height() - i * itemHeight - itemHeight / 2
            // The baseline works out to the grid line's y plus half the text size, roughly
            // centering the label on its line.
            canvas.drawText(text,
                    textLeft,
                    textTop - (itemHeight - yaxisPaint.textSize) / 2,
                    yaxisPaint)
        }
    }

    fun setChartData(chartData: ChartData) {
        // Resetting the fraction restarts the grow-in animation on the next draw.
        heightOffset = 0.1
        // Example: 30 labels give step 4 and indices 29, 25, …, 5, and inserting each at index 0
        // keeps them ascending. With fewer than seven labels step is 0, so all seven show the last
        // label; xaxis must not be empty.
        val step = chartData.xaxis.size / 7
        texts.clear()
        for (j in 0 until 7) {
            texts.add(0, chartData.xaxis[chartData.xaxis.size - j * step - 1])
        }

        // values is the same list object as chartData.value, so reverse also reorders the caller's
        // list, and the input's last series gets the first color.
        values = chartData.value
        values.reverse()

        val datas: MutableList<Float> = mutableListOf()
        for (d in chartData.value) {
            datas.addAll(d)
        }

        // Picks the reading with the largest magnitude, keeping its sign; this needs at least one
        // reading.
        var max = datas.sortedByDescending { Math.abs(it) }.take(1)[0]
        // Peaks under 60 get a fixed scale of 140; otherwise 10 units of headroom are added.
        max = when (max < 60) {
            true -> 140.toFloat()
            false -> max + 10
        }
        // One scale step per 20 units, rounded up
        yaxisTotal = (if (max % 20 != 0.toFloat()) max / 20 + 1 else max / 20).toInt()
        // The redraw starts the animation chain that drawValues continues.
        invalidate()
    }
}
