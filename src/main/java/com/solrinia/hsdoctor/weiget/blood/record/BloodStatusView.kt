/*
 * A status badge that expects a TextView as its first child. setText fills that TextView, and
 * setColors paints a left-to-right gradient background. The child is looked up after the first
 * layout pass and again on every setText call, so setText still works if it runs before layout.
 */
package com.solrinia.hsdoctor.weiget.blood.record

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.ViewTreeObserver
import android.widget.RelativeLayout
import android.widget.TextView
import com.jy.baselibrary.utils.UIUtils

class BloodStatusView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,defStyleAttr: Int = 0)
    : RelativeLayout(context, attrs, defStyleAttr){

    /**
     * The default corner radius is 10dp converted to pixels.
     */
    private var radius: Float = UIUtils.dip2px(10).toFloat()
    val colorNormal = Color.parseColor("#72D07F")
    val colorHigh = Color.parseColor("#FF6A71")
    val colorLow = Color.parseColor("#779AFF")
    val colorNothing = Color.parseColor("#ACADB6")
    private  var tvBloodStatus:TextView? = null
    private var status: Int = 0
    private  var text:String = ""
    init {

        // Picks up the first child TextView once the layout has been inflated
        viewTreeObserver.addOnGlobalLayoutListener(object: ViewTreeObserver.OnGlobalLayoutListener{
            override fun onGlobalLayout() {
                // The listener removes itself straight away, so the lookup runs only on the first
                // layout pass.
                viewTreeObserver.removeOnGlobalLayoutListener(this)
                if(childCount > 0){
                    val childAt = getChildAt(0)
                    if(childAt is TextView){
                        tvBloodStatus = childAt
                    }
                }
                postInvalidate()
            }
        })
    }

    fun setText(text: String) {
        if(childCount > 0){
            val childAt = getChildAt(0)
            if(childAt is TextView){
                tvBloodStatus = childAt
            }
        }
        // If the first child is not a TextView, nothing is set and the text is dropped.
        tvBloodStatus?.text = text
    }

    fun setColors(startColor: String, endColor: String) {
        val colors = intArrayOf(Color.parseColor(startColor), Color.parseColor(endColor))
        val gradientDrawable = GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors)
        gradientDrawable.cornerRadius = radius
        background = gradientDrawable
    }

    /**
     * This only affects gradients built by later setColors calls; the current background keeps its
     * old radius.
     */
    fun setRadius(radius: Float) {
        this.radius = radius
    }

}
