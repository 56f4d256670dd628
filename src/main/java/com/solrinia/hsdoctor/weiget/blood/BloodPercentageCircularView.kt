/*
 * Draws a square ring chart: a grey full-circle track, a colored arc that grows clockwise from the
 * top over 50 redraws, and a centered label. A one-time global-layout listener squares the view
 * and fills rectF and the center point. setDatas sets the label and hex color, then resets the
 * angle and frame counter so the animation restarts. Each draw() advances the arc and calls
 * invalidate() until 50 frames have run.
 */
package com.solrinia.hsdoctor.weiget.blood

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.SweepGradient
import android.util.AttributeSet
import android.view.View
import android.view.ViewTreeObserver
import com.jy.baselibrary.utils.UIUtils
import java.text.NumberFormat
import java.util.Locale


class BloodPercentageCircularView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {

    private val paint = Paint()
    private val rectF = RectF()
    private val bgPaint = Paint()
    private val textPaint = Paint()//文字画笔
    private var text = ""//绘制的文字
    private var strokeWidth = UIUtils.dip2px(10).toFloat()//画笔宽度
    private val textSize = UIUtils.sp2px(16).toFloat()//文字大小
    private var textAlpha = 0f//文字透明度
    private var viewWidth = 0f
    private var viewHeight = 0f
    private var centerPrintX = 0f//绘制中心点的X坐标
    private var centerPrintY = 0f//绘制中心点的y坐标
    private var startColor = 0//开始颜色

    /**
     * 动画重绘次数
     */
    private val INVALIDATE_TIMES = 50

    private var currentAngle = 0f
    private var _index = 0

    init {
        paint.color = Color.parseColor("#6089FF")
        paint.isAntiAlias = true
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = strokeWidth
        paint.strokeCap = Paint.Cap.ROUND

        bgPaint.color = Color.parseColor("#F3F3F4")
        bgPaint.isAntiAlias = true
        bgPaint.style = Paint.Style.STROKE
        bgPaint.strokeWidth = strokeWidth
        textPaint.textSize = textSize
        textPaint.isAntiAlias = true


        viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Removed at once so the geometry is computed on the first layout pass only.
                viewTreeObserver.removeOnGlobalLayoutListener(this)

                viewWidth = measuredWidth.toFloat()
                viewHeight = measuredHeight.toFloat()

                if (viewWidth > viewHeight) {
                    viewWidth = viewHeight
                } else {
                    viewHeight = viewWidth
                }

                layout(0, 0, viewWidth.toInt(), viewHeight.toInt())

                centerPrintX = viewWidth / 2
                centerPrintY = viewHeight / 2

                // Insets by half the stroke so the ring stays inside the view: a 200px view with a
                // 30px stroke gives 15 to 185 on both axes.
                rectF.left = centerPrintX - centerPrintX + strokeWidth / 2
                rectF.top = centerPrintY - centerPrintY + strokeWidth / 2
                rectF.right = centerPrintX + centerPrintX - strokeWidth / 2
                rectF.bottom = centerPrintY + centerPrintY - strokeWidth / 2

                invalidate()
            }
        })
    }


    override fun draw(canvas: Canvas?) {

        super.draw(canvas)

        // Locale.US keeps a dot as the decimal separator so toFloat() can parse the text back;
        // 255/50 gives 5.1.
        textAlpha += NumberFormat.getInstance(Locale.US).format(255f / INVALIDATE_TIMES).toFloat()
        val measureText = textPaint.measureText(text)
        val red = Color.red(textPaint.color)
        val green = Color.green(textPaint.color)
        val blue = Color.blue(textPaint.color)
        print("文字透明度:-->$textAlpha")

        // Baseline halfway between rectF.bottom and textSize: bottom 185 and textSize 48 give
        // 116.5, just below center.
        canvas?.drawText(text, (viewWidth - measureText) / 2, (rectF.bottom + textSize) / 2, textPaint)

        currentAngle += NumberFormat.getInstance(Locale.US).format(360f / INVALIDATE_TIMES).toFloat()
        canvas?.save()
        // Rotating by -90 degrees turns angle 0 to point up, so both arcs start at the top.
        canvas?.rotate(-90f, centerPrintX, centerPrintY)
        canvas?.drawArc(rectF, 0f, 360f, false, bgPaint)
        canvas?.drawArc(rectF, strokeWidth / 2, currentAngle, false, paint)
        // The 50th draw raises _index to 50 and stops scheduling frames; later system redraws
        // still add 7.2, and a sweep of 360 or more draws a full ring.
        if (++_index < INVALIDATE_TIMES) {
            print("BloodPercentageView--继续绘画-->$_index")
            invalidate()
        }else{
            print("BloodPercentageView--绘画结束-->$_index")
        }
        canvas?.restore()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        print("BloodPercentageView--->OnMeasure-->$widthMeasureSpec---->$widthMeasureSpec")
    }


    fun setDatas(text: String,color:String){
            this.text = text
        // The color comes without its leading '#', such as "6089FF"; Color.parseColor throws
        // IllegalArgumentException if it cannot parse it.
        paint.color = Color.parseColor("#$color")
        startColor = Color.parseColor("#$color")
        // Both gradient colors come from the same string, so the sweep is one color, centered
        // where the last layout put it, or at (0,0) before layout.
        val shader = SweepGradient(centerPrintX,centerPrintY, startColor,paint.color)

        paint.shader = shader
        textPaint.color = Color.parseColor("#$color")

        _index = INVALIDATE_TIMES
        // Clearing angle and counter makes the next draw begin again from an empty arc.
        currentAngle = 0f
        _index = 0
        textAlpha = 0f
        print("BloodPercentageView--->setDatas-->11111111")
        invalidate()
        print("BloodPercentageView--->setDatas-->22222222")
    }

    /**
     * 日志输出（当前为空实现）
     */
    private fun print(obj: Any) {
    }
}
