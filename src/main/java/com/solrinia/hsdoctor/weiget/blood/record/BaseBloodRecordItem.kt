/*
 * Base RelativeLayout for the blood record header and body cards. It gives both cards one palette
 * of status colours and one corner radius for their rounded backgrounds.
 */
package com.solrinia.hsdoctor.weiget.blood.record

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.widget.RelativeLayout

open class BaseBloodRecordItem @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,defStyleAttr: Int = 0)
    : RelativeLayout(context, attrs, defStyleAttr){
    val colorNormal = Color.parseColor("#72D07F")
    val colorHigh = Color.parseColor("#FF6A71")
    val colorLow = Color.parseColor("#779AFF")
    val colorNothing = Color.parseColor("#ACADB6")
    val colorBody = Color.parseColor("#FFFFFF")
    /**
     * The radius is in raw pixels and is not converted from dp.
     */
    val radius = 30f

}
