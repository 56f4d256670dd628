/*
 * Draws a single-colour background: a rectangle filling the view down to arcHeight above its
 * bottom, plus a curved bulge below it that reaches the bottom edge. The width and height are
 * copied once, after the first layout pass. The colour comes from the first styled attribute, or
 * from setColor, and both onDraw steps use that same paint colour.
 */
package com.solrinia.hsdoctor.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.ViewTreeObserver
import com.solrinia.hsdoctor.R

class UserInfoBackgroundView : View {

    private val rootRect = RectF()

    private val rootPaint = Paint()

    // 背景颜色
    private var bgColor = Color.parseColor("#00000000")

    // 弧形高度
    private val arcHeight = 200f

    private var viewWidth = 0

    private var viewHeight = 0

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // The listener removes itself on its first call, so the size is captured only once. Until
        // then both dimensions are 0, and later size changes are not picked up.
        viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                viewTreeObserver.removeOnGlobalLayoutListener(this)
                viewWidth = measuredWidth
                viewHeight = measuredHeight
                invalidate()
            }
        })
        context.obtainStyledAttributes(attrs, R.styleable.UserInfoBackgroundView).apply {
            // Reads styleable index 0 and keeps the current colour when the attribute is absent.
            bgColor = getColor(0, bgColor)
        }.recycle()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // 绘制矩形
        rootRect.left = 0f
        rootRect.top = 0f
        rootRect.right = (viewWidth).toFloat()
        rootRect.bottom = (viewHeight) - arcHeight
        rootPaint.color = bgColor
        canvas.drawRect(rootRect, rootPaint)
        // 路径
        canvas.save()
        val path = Path().apply {
            moveTo(0f, (viewHeight) - arcHeight)
            quadTo((viewWidth) / 2f, (viewHeight) + arcHeight, (viewWidth).toFloat(), (viewHeight) - arcHeight)
        }
        canvas.drawPath(path, rootPaint)
    }

    /**
     * A bare six-character hex string such as "FF0000" gets a '#' prefix. Any other string goes to
     * Color.parseColor unchanged, and that call throws IllegalArgumentException for unrecognised
     * input, including the empty default.
     */
    fun setColor(color: String = "") {
        if (!color.contains("#") && color.length == 6) {
            bgColor = Color.parseColor("#${color}")
        } else {
            bgColor = Color.parseColor(color)
        }
        invalidate()
    }
}
