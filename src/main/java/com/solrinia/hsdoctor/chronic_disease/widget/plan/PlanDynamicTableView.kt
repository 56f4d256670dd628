/*
 * Draws a status grid on a Canvas: a header row of labels, then one row per data list. The first
 * entry of each row is a text label, and the remaining entries become circles coloured by a status
 * code. setData stores the headers and rows and schedules a redraw; onDraw passes them to
 * drawHeader and drawItems. Both share one column width, derived from the view width, a 2dp side
 * inset and a left label column sized at 15% of the width after the first layout pass. Height
 * depends only on the show-all flag, and showAll and showSingleLine trigger a remeasure.
 */
package com.solrinia.hsdoctor.chronic_disease.widget.plan

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.ViewTreeObserver

/**
 * 血糖计划 动态表格  用药计划,血糖计划动态表格
 */
class PlanDynamicTableView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    //画笔
    private var rootPaint = Paint()//主背景画笔
    private var rootRectF = RectF()//主背景
    private var tableValuePaint = Paint()//表格-数值画笔
    private var tableBorderPaint = Paint()//表格border画笔
    private var tableLeftViewPaint = Paint()//表格 左侧画笔
    private var tableHeaderTextPaint = Paint()//表格头部文字画笔
    //变量数据
    private var headers: List<String> = ArrayList()
    /**
     * Each inner list is one row: index 0 is its label and index i (i ≥ 1) is the status code for
     * header i.
     */
    private var datas: List<List<String>> = ArrayList()
    //变量数据-
    private var viewWidth: Int = 0//控件宽
    private var viewHeight: Int = 0//控件高
    private var density = 0f//密度
    private var rootPaddingHorizontal = 0f//主背景 水平Padding
    private var isShowAll: Boolean = false//是否显示全部
    private var tableHeaderHeight = 0f//表格 头部高度
    private var tableColSpace = 0f//表格 列间距
    private var tableColHeight = 0f//表格 列高度
    /**
     * Stays 0 until the first global layout callback sets it, so any draw before then gives the
     * label column no width.
     */
    private var tableLeftViewWidth = 0f//表格 左侧视图宽度

    init {
        //画笔
        density = context.resources.displayMetrics.density
        // Inset applied on both sides; with density 2 it is 4px.
        rootPaddingHorizontal = 2 * density
        //画笔
        rootPaint.color = Color.parseColor("#DFDFDF")
        rootPaint.isAntiAlias = true
        tableBorderPaint.color = Color.parseColor("#CBD1DD")
        tableBorderPaint.style = Paint.Style.STROKE
        tableBorderPaint.strokeWidth = 2f
        tableBorderPaint.isAntiAlias = true
        tableLeftViewPaint.color = Color.parseColor("#3C414D")
        tableLeftViewPaint.isAntiAlias = true

        tableValuePaint.color = Color.parseColor("#BEC6D4")
        tableValuePaint.isAntiAlias = true
        tableValuePaint.style = Paint.Style.FILL_AND_STROKE
        tableHeaderTextPaint.color = Color.parseColor("#3C414D")
        tableHeaderTextPaint.isAntiAlias = true

        //尺寸
        tableHeaderHeight = 30 * density
        // With density 2, the 30dp header, 10dp gap and 35dp row become 60px, 20px and 70px.
        tableColSpace = 10 * density
        tableColHeight = 35 * density
        //view宽高重新测绘
        viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // The listener removes itself on its first call, so the 15% label column is
                // computed only once. Later width changes update viewWidth in onMeasure but not
                // tableLeftViewWidth. A 1000px-wide view gives a 150px label column.
                viewTreeObserver.removeOnGlobalLayoutListener(this)
                viewWidth = measuredWidth
                viewHeight = measuredHeight
                tableLeftViewWidth = (viewWidth * 0.15).toFloat()
                printLog(msg = "init==>viewWidth=${viewWidth},viewHeight=${viewHeight}")

            }
        })
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        viewWidth = MeasureSpec.getSize(widthMeasureSpec)
        printLog(msg = "onMeasure")
        printLog(msg = "onMeasure=1=>w=${viewWidth},h=${heightMeasureSpec}")


        // This local value, not the field of the same name, is the measured height; the parent's
        // height spec is ignored. With density 2, collapsed is 60 + 70 = 130px, and expanded is 60
        // + (70 + 20) * 7 - 20 = 670px: seven rows with six gaps.
        var viewHeight = -1
        when (isShowAll) {
            true -> {
                viewHeight =
                    (tableHeaderHeight + (tableColHeight + tableColSpace) * 7 - tableColSpace).toInt()

            }
            else -> {
                viewHeight = (tableHeaderHeight + tableColHeight).toInt()
                printLog(msg = "onMeasure=2=>w=${MeasureSpec.getSize(widthMeasureSpec)},h=${MeasureSpec.getSize(viewHeight)}")

            }
        }
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), viewHeight)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        printLog(msg = "onLayout==>changed=${changed},left=${left},top=${top},right=${right},bottom=${bottom}")
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        printLog(msg = "onSizeChanged==>width=${w},height=${h},oldWidth=${oldw},oldHeight=${oldh}")
    }

    override fun onDraw(canvas: Canvas) {
        printLog(msg = "onDraw")
        super.onDraw(canvas)
        // At least two headers are required, because the column width divides by headers.size - 1;
        // with fewer, nothing is drawn.
        if (headers.isNotEmpty() && headers.size > 1) {
            //header
            drawHeader(canvas)
            //items
            drawItems(canvas)
        }
    }

    //头部
    private fun drawHeader(canvas: Canvas) {
        // Splits the width left after the insets and the label column evenly across the data
        // columns. With width 1000, inset 4, label column 150 and 5 headers, each column is (1000
        // - 8 - 150) / 4 = 210.5px.
        val itemWidth = (viewWidth - 2 * rootPaddingHorizontal - tableLeftViewWidth) / (headers.size - 1)
        printLog(msg = "drawHeader==itemWidth=${itemWidth}")
        //绘制header
        headers.forEachIndexed { index, s ->
            printLog(msg = "drawHeader==index=${index}")
            var textWidth = 0f
            var x = 0f
            var y = 0f
            if (index == 0) {
                tableHeaderTextPaint.textSize = 10 * density
                tableHeaderTextPaint.color = Color.parseColor("#3C414D")
                textWidth = tableHeaderTextPaint.measureText(s)
                x = (tableLeftViewWidth - textWidth) / 2f + rootPaddingHorizontal
                // Places the baseline so that a box of textSize height is centred in the header. A
                // 60px header and 20px text give y = 20 + 20 = 40.
                y = (tableHeaderHeight - tableHeaderTextPaint.textSize) / 2f + tableHeaderTextPaint.textSize
            } else {
                tableHeaderTextPaint.textSize = 9 * density
                tableHeaderTextPaint.color = Color.parseColor("#878997")
                textWidth = tableHeaderTextPaint.measureText(s)
                // Header i (i ≥ 1) is centred in data column i - 1, shifted past the inset and the
                // label column.
                x = (index - 1) * itemWidth + (itemWidth - textWidth) / 2f + rootPaddingHorizontal
                x += tableLeftViewWidth
                y = (tableHeaderHeight - tableHeaderTextPaint.textSize) / 2f + tableHeaderTextPaint.textSize
            }
            printLog(msg = "drawHeader==tableHeaderHeight=$tableHeaderHeight , tableHeaderTextPaint.textSize=${tableHeaderTextPaint.textSize} , y=$y")
            canvas.drawText(s, x, y, tableHeaderTextPaint)
        }
    }

    //绘制表格items
    private fun drawItems(canvas: Canvas) {
        //表格宽度
        val itemWidth = (viewWidth - 2 * rootPaddingHorizontal - tableLeftViewWidth) / (headers.size - 1)
        //drawLine 水平线
        val startX = rootPaddingHorizontal + tableLeftViewWidth
        //列
        datas.forEachIndexed { rowIndex, rowList ->
            val nextY = rowIndex * tableColSpace
            //水平线
            var p = Path()
            // A row's top is tableHeaderHeight + rowIndex * (tableColHeight + tableColSpace). With
            // 60/70/20px, row 2 starts at 60 + 140 + 40 = 240 and its bottom line is at 310. Every
            // row is drawn, but the collapsed height only has room for row 0.
            p.moveTo(startX, tableHeaderHeight + rowIndex * tableColHeight + nextY)
            p.lineTo(viewWidth - rootPaddingHorizontal, tableHeaderHeight + rowIndex * tableColHeight + nextY)
            p.close()
            canvas.drawPath(p, tableBorderPaint)
            p.reset()
            p.moveTo(startX, tableHeaderHeight + (rowIndex + 1) * tableColHeight + nextY)
            p.lineTo(viewWidth - rootPaddingHorizontal, tableHeaderHeight + (rowIndex + 1) * tableColHeight + nextY)
            canvas.drawPath(p, tableBorderPaint)
            //行
            rowList.forEachIndexed { colIndex, colData ->
                if (colIndex == 0) {
                    //第一列
                    tableLeftViewPaint.textSize = 10 * density
                    tableLeftViewPaint.color = Color.parseColor("#878997")
                    val textWidth = tableLeftViewPaint.measureText(colData)
                    val x = (tableLeftViewWidth - textWidth) / 2f + rootPaddingHorizontal
                    val y = (tableHeaderHeight + rowIndex * tableColHeight + nextY) + (tableColHeight - tableLeftViewPaint.textSize) / 2f + tableLeftViewPaint.textSize
                    canvas.drawText(colData, x, y, tableLeftViewPaint)
                } else {
                    //垂直线
                    var p = Path()
                    // Each data cell draws its own left border. The right border is added only
                    // when colIndex equals headers.size - 1, so a row shorter than the headers
                    // gets no closing line.
                    p.moveTo(startX + (colIndex - 1) * itemWidth, tableHeaderHeight + rowIndex * tableColHeight + nextY)
                    p.lineTo(startX + (colIndex - 1) * itemWidth, tableHeaderHeight + rowIndex * tableColHeight + tableColHeight + nextY)
                    p.close()
                    canvas.drawPath(p, tableBorderPaint)
                    //最后一条垂直线
                    if (colIndex == headers.size - 1) {
                        p.moveTo(viewWidth - rootPaddingHorizontal, tableHeaderHeight + rowIndex * tableColHeight + nextY)
                        p.lineTo(viewWidth - rootPaddingHorizontal, tableHeaderHeight + rowIndex * tableColHeight + tableColHeight + nextY)
                        p.close()
                        canvas.drawPath(p, tableBorderPaint)
                    }
                }
                //数据cell ， 第一个不属于数据cell
                if (colIndex != 0) {
                    // The circle's diameter is 40% of the row height, centred in the cell. A 70px
                    // row gives a 28px diameter and a 21px top inset; a 210.5px column gives a
                    // 91.25px side inset.
                    val diameter = tableColHeight * 0.4 //直径
                    // margin ： 居中展示
                    val margin = (itemWidth - diameter) / 2.0
                    val margin2Top = (tableColHeight - diameter) / 2.0
                    val left = (startX + (colIndex - 1) * itemWidth) + margin
                    val top = tableHeaderHeight + rowIndex * tableColHeight + margin2Top + nextY
                    val right =
                        (startX + (colIndex - 1) * itemWidth + itemWidth) - margin
                    val bottom =
                        tableHeaderHeight + rowIndex * tableColHeight + tableColHeight - margin2Top + nextY
                    // "0" draws a grey outline, "1" a filled grey circle and "2" a filled green
                    // circle. The paint is shared across cells, so any other value is drawn with
                    // the colour and style the previous cell left on it.
                    when (colData) {
                        "0" -> {//不测
                            tableValuePaint.color = Color.parseColor("#BEC6D4")
                            tableValuePaint.style = Paint.Style.STROKE
                            tableValuePaint.strokeWidth = 2f
                        }
                        "1" -> {//未测
                            tableValuePaint.color = Color.parseColor("#BEC6D4")
                            tableValuePaint.style = Paint.Style.FILL_AND_STROKE
                        }
                        "2" -> {//已测
                            tableValuePaint.color = Color.parseColor("#51BC60")
                            tableValuePaint.style = Paint.Style.FILL_AND_STROKE
                        }
                    }
                    canvas.drawOval(left.toFloat(), top.toFloat(), right.toFloat(), bottom.toFloat(), tableValuePaint)
                }
            }
        }


    }

    /**
     * Every call in this class passes only msg, so isPrint stays false and nothing is printed.
     */
    private fun printLog(isPrint: Boolean = false, msg: String) {
        if (isPrint) {
            println("PlanDynamicTableView==$msg")
        }
    }

    //展示全部
    fun showAll() {
        isShowAll = true
        // requestLayout reruns onMeasure, which switches the height between the expanded and
        // collapsed values.
        requestLayout()
    }

    //恢复一行显示
    fun showSingleLine() {
        isShowAll = false
        requestLayout()
    }

    //当前是否展示全部
    fun isShowAll(): Boolean {
        return isShowAll
    }

    //设置数据
    fun setData(headers: List<String>, datas: List<List<String>>) {
        this.headers = headers
        this.datas = datas
        // Only a redraw is scheduled, because the measured height depends on isShowAll and not on
        // the data. postInvalidate can be called from a thread other than the UI thread.
        postInvalidate()
    }
}
