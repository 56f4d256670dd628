/*
 * Paints the header strip of a blood record card as a solid background whose top corners are
 * rounded. It starts grey. Both setHeaderBgColor and setBloodFlag build a fresh drawable, so the
 * last call decides the colour.
 */
package com.solrinia.hsdoctor.weiget.blood.record

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RoundRectShape
import android.util.AttributeSet

class BloodRecordHeaderView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,defStyleAttr: Int = 0)
    : BaseBloodRecordItem(context, attrs, defStyleAttr){

    init {
        setHeaderBgColor("#ACADB6")
    }

    /**
     * Color.parseColor throws IllegalArgumentException for a string it cannot parse.
     */
    fun setHeaderBgColor(color:String){
        val roundRectShape = RoundRectShape(floatArrayOf(radius, radius, radius, radius, 0f, 0f, 0f, 0f),
            null, null)
        val shapeDrawable = ShapeDrawable(roundRectShape)
        val paint = shapeDrawable.paint
        paint.color = Color.parseColor(color)
        background = shapeDrawable
    }

    fun setBloodFlag(bloodFlag:Int){
        val roundRectShape = RoundRectShape(floatArrayOf(radius, radius, radius, radius, 0f, 0f, 0f, 0f),
            null, null)
        val shapeDrawable = ShapeDrawable(roundRectShape)
        val paint = shapeDrawable.paint
        // 1 gives the low colour, 2 the high colour and 3 the normal colour. Any other value, such
        // as 0, falls back to grey.
        paint.color = when(bloodFlag){
            1 -> {
                colorLow
            }
            2 ->{
                colorHigh
            }
            3 ->{
                colorNormal
            }
            else ->{
                colorNothing
            }
        }
        background = shapeDrawable
    }
}
