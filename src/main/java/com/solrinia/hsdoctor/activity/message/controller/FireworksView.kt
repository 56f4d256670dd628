/*
 * Creates a short-lived overlay that draws a burst of 31 to 61 coloured streaks radiating from a
 * tap point and removes itself from its parent 2000 ms later. The init block runs once: it picks
 * each streak's start and end points inside a 300 by 300 square centred on (pointX, pointY), tags
 * each with the quadrant it lies in, and stores it as a FireworksInfo. draw then turns every
 * stored streak into two thin filled slivers. Nothing moves after construction, so the burst is
 * static until the view is removed.
 */
package com.solrinia.hsdoctor.activity.message.controller

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.view.View
import android.view.ViewGroup
import kotlin.random.Random

/**
 * view is the parent that this overlay removes itself from later; (pointX, pointY) is the burst
 * centre in that parent's pixel coordinates.
 */
class FireworksView(private var view: ViewGroup, private var pointX: Int, private var pointY: Int) : View(view.context) {

    /**
     * 烟花持续时间
     */
    private val duration = 2000f

    private var mAlpha = 0f

    /**
     * 烟花信息列表
     */
    private val fireworks = mutableListOf<FireworksInfo>()

    /**
     * 烟花颜色列表
     */
    private val colors = mutableListOf<String>(
        "#FF9482", "#F58220", "#BED742", "#ED1941", "#65C294", "#65C294", "#F391A9", "#7BBFEA", "#F36C21", "#2585A6"
    )

    /**
     * 烟花背景画笔
     */
    private val rootPaint = Paint()

    /**
     * 根元素左边
     */
    private val rootLeft = pointX - 150

    /**
     * 根元素顶边
     */
    private val rootTop = pointY - 150

    /**
     * 根元素右边
     */
    private val rootRight = pointX + 150

    /**
     * 根元素底边
     */
    private val rootBottom = pointY + 150
    /**
     * Spans pointX - 150 to pointX + 150 horizontally and pointY - 150 to pointY + 150 vertically;
     * every random range in init is clamped to these edges.
     */
    private val rootRect = RectF(rootLeft.toFloat(), rootTop.toFloat(), rootRight.toFloat(), rootBottom.toFloat())

    /**
     * 根元素颜色
     */
    private var rootColor = Color.parseColor(colors.random())

    /**
     * 烟花迸射画笔
     */
    private val fireworksPaint = Paint()

    init {
        // The range 0..n is inclusive, so a draw of n between 30 and 60 yields n + 1 streaks.
        for (index in  0..(30..60).random()) {

            //烟花象限,获取起点位置
            val quadrant = Random.nextBoolean()
            var quadrantIndex = 0
            var startX:Float
            val startY:Float
            var endX:Float
            val endY:Float
            if(quadrant){
                // Picks startX between 30% and 60% of the half-width right of centre. With a
                // half-width of 150 this is pointX + 45 to pointX + 89.
                startX = ((pointX + ((rootRight - pointX) * 0.3).toInt()) until (pointX + ((rootRight - pointX) * 0.6).toInt())).random().toFloat()
                // endX starts beyond startX by at least 30% of its offset and stays inside the
                // square. For example, startX = pointX + 60 gives endX in pointX + 78 to pointX +
                // 149.
                endX = ((startX + (startX - pointX) * 0.3).toInt() until rootRight).random().toFloat()
                // kX is how far the end sits from the centre compared with the start, measured
                // along x. Applying the same factor to y keeps the end on the ray from the centre
                // through the start. For example, start offset 60 and end offset 120 give kX = 2.
                val kX = (endX - pointX) / (startX - pointX)
                if (Random.nextBoolean()) {
                    quadrantIndex = 1
                    if (Random.nextBoolean()) {
                        // Limits the vertical offset to the horizontal offset, so the streak leans
                        // at most 45 degrees from horizontal. startY = pointY - 30 with kX = 2
                        // gives endY = pointY - 60.
                        startY = ((pointY - (startX - pointX).toInt()) until pointY).random().toFloat()
                        endY = pointY - (pointY - startY) * kX
                    } else {
                        // This branch makes steeper streaks. startY is 45 to 89 above centre, endY
                        // is at least 1.3 times that distance up and stops at the top edge, and
                        // startX is picked again so its offset is no larger than the vertical one.
                        startY = ((pointY - ((pointY - rootTop) * 0.6).toInt()) until (pointY - ((pointY - rootTop) * 0.3).toInt())).random().toFloat()
                        endY = (rootTop until (pointY - (pointY - startY) * 1.3).toInt()).random().toFloat()
                        startX = (pointX until (pointX + (pointY - startY).toInt())).random().toFloat()
                        // Scales the new x offset by the vertical ratio, so the end stays on the
                        // same ray from the centre. For example, start offsets (20, 60) with endY
                        // 90 above give an end x offset of 30.
                        endX = pointX + (startX - pointX) * ((pointY-endY)/(pointY-startY))
                    }
                } else {
                    quadrantIndex = 4
                    if (Random.nextBoolean()) {
                        startY = (pointY until (pointY + (startX - pointX).toInt())).random().toFloat()
                        endY = pointY + (startY - pointY) * kX
                    } else {
                        // Mirrors the steep branch below the centre: startY is 45 to 89 below,
                        // endY is farther down toward the bottom edge, and x is rescaled by the
                        // same vertical ratio.
                        startY = ((pointY + ((rootBottom - pointY) * 0.3).toInt()) until (pointY + ((rootBottom - pointY) * 0.6).toInt())).random().toFloat()
                        endY = ((pointY + (startY - pointY) * 1.3).toInt() until rootBottom).random().toFloat()
                        startX = (pointX until (pointX + (startY - pointY).toInt())).random().toFloat()
                        endX = pointX + (startX - pointX) * ((endY-pointY) / (startY-pointY))
                    }
                }
            }else{
                // Mirror of the right-hand case. Offsets are measured leftward from pointX, so
                // startX lies 45 to 89 left of centre and endX lies farther left, up to the left
                // edge.
                startX = ((pointX - ((pointX - rootLeft) * 0.6).toInt()) until (pointX - ((pointX - rootLeft) * 0.3).toInt())).random().toFloat()
                endX = (rootLeft until (pointX - (pointX - startX) * 0.3).toInt()).random().toFloat()
                // The ratio of leftward distances plays the same role as kX on the right side.
                val kX = (pointX - endX) / (pointX - startX)
                if (Random.nextBoolean()) {
                    quadrantIndex = 2
                    if (Random.nextBoolean()) {
                        startY = ((pointY - (pointX - startX).toInt()) until pointY).random().toFloat()
                        endY = pointY - (pointY - startY) * kX
                    } else {
                        startY = ((pointY - ((pointY - rootTop) * 0.6).toInt()) until (pointY - ((pointY - rootTop) * 0.3).toInt())).random().toFloat()
                        endY = (rootTop until (pointY - (pointY - startY) * 1.3).toInt()).random().toFloat()
                        startX = ((pointX - (pointY - startY).toInt()) until pointX).random().toFloat()
                        endX = pointX - (pointX - startX) * ((pointY-endY) / (pointY-startY))
                    }
                } else {
                    quadrantIndex = 3
                    if (Random.nextBoolean()) {
                        startY = (pointY until (pointY + (pointX - startX).toInt())).random().toFloat()
                        endY = pointY + (startY - pointY) * kX
                    } else {
                        startY = ((pointY + ((rootBottom - pointY) * 0.3).toInt()) until (pointY + ((rootBottom - pointY) * 0.6).toInt())).random().toFloat()
                        endY = ((pointY + (startY - pointY) * 1.3).toInt() until rootBottom).random().toFloat()
                        startX = ((pointX - (startY - pointY).toInt()) until pointX).random().toFloat()
                        endX = pointX - (pointX - startX) * ((endY-pointY)/(startY-pointY))
                    }
                }
            }

            //获取烟花颜色
            val color = colors.random()

            // Each streak gets a colour drawn at random from the list, independent of the other
            // streaks.
            fireworks.add(
                FireworksInfo(color,startPointX = startX,startPointY = startY,endPointX = endX,endPointY = endY, quadrant = quadrantIndex)
            )
        }
        // Removal is scheduled once at construction with the 2000 ms duration. It does not depend
        // on how often draw runs.
        postDelayed({
            this.view.removeView(this)
        },duration.toLong())

    }


    /**
     * Only the stored geometry is used here; each call redraws the same streaks.
     */
    override fun draw(canvas: Canvas) {
        super.draw(canvas)

        for (item in fireworks) {
            // Every colour string is a six-digit hex value, which parseColor accepts.
            fireworksPaint.color = Color.parseColor(item.color)
            fireworksPaint.strokeWidth = 10f
            fireworksPaint.style = Paint.Style.FILL
            if (item.quadrant == 1) {
                // A new Path is built per streak and per frame, so contours from earlier streaks
                // do not carry over.
                val path = Path()
                // Each contour runs from end to start in a straight line, then curves back to end
                // through a control point 20 px left and 20 px up. With FILL style, the area
                // between the line and the curve forms a thin sliver.
                path.moveTo(item.endPointX, item.endPointY)
                path.lineTo(item.startPointX, item.startPointY)
                path.quadTo(item.endPointX - 20, item.endPointY - 20, item.endPointX, item.endPointY)
                // A second contour uses a control point 20 px below instead, so together the two
                // slivers flank the straight segment.
                path.moveTo(item.endPointX, item.endPointY)
                path.lineTo(item.startPointX, item.startPointY)
                path.quadTo(item.endPointX - 20, item.endPointY + 20, item.endPointX, item.endPointY)
                canvas.drawPath(path, fireworksPaint)
            }else if (item.quadrant == 4) {
                val path = Path()
                path.moveTo(item.endPointX, item.endPointY)
                path.lineTo(item.startPointX, item.startPointY)
                path.quadTo(item.endPointX - 20, item.endPointY - 20, item.endPointX, item.endPointY)
                path.moveTo(item.endPointX, item.endPointY)
                path.lineTo(item.startPointX, item.startPointY)
                path.quadTo(item.endPointX - 20, item.endPointY + 20, item.endPointX, item.endPointY)

                canvas.drawPath(path, fireworksPaint)
            } else if (item.quadrant == 2) {
                val path = Path()
                path.moveTo(item.endPointX, item.endPointY)
                path.lineTo(item.startPointX, item.startPointY)
                path.quadTo(item.endPointX - 20, item.endPointY - 20, item.endPointX, item.endPointY)
                path.moveTo(item.endPointX, item.endPointY)
                path.lineTo(item.startPointX, item.startPointY)
                path.quadTo(item.endPointX - 20, item.endPointY + 20, item.endPointX, item.endPointY)

                canvas.drawPath(path, fireworksPaint)
            } else if (item.quadrant == 3) {
                val path = Path()
                path.moveTo(item.endPointX, item.endPointY)
                path.lineTo(item.startPointX, item.startPointY)
                path.quadTo(item.endPointX - 20, item.endPointY - 20, item.endPointX, item.endPointY)
                path.moveTo(item.endPointX, item.endPointY)
                path.lineTo(item.startPointX, item.startPointY)
                path.quadTo(item.endPointX - 20, item.endPointY + 20, item.endPointX, item.endPointY)

                canvas.drawPath(path, fireworksPaint)
            }
        }
    }

    /**
     * Holds one streak's geometry and colour, as filled in by init. The quadrant value selects the
     * branch used in draw.
     */
    data class FireworksInfo(

        /**
         * 颜色
         */
        var color: String,

        /**
         * 持续时间
         */
        var duration: Int = 2000,

        /**
         * 起始偏移量
         */
        var startOffset: Int = 0,

        /**
         * 起点坐标X
         */
        var startPointX: Float = 10f,

        /**
         * 起点坐标Y
         */
        var startPointY: Float = 10f,

        /**
         * 终点坐标X
         */
        var endPointX: Float = 200f,

        /**
         * 终点坐标Y
         */
        var endPointY: Float = 200f,

        /**
         * 象限,右上：1，左上：2，左下：3，右下：4
         */
        var quadrant: Int = 0
    )
}
