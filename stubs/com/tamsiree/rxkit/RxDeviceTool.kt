// Stand-in for RxTool 2.6 (com.tamsiree.rxkit): RxDeviceTool, screen size and device names.
package com.tamsiree.rxkit

import android.content.Context
import android.os.Build
import android.util.DisplayMetrics
import android.view.WindowManager

object RxDeviceTool {

    /** Screen width in pixels, from the context's resources. */
    @JvmStatic
    fun getScreenWidths(context: Context): Int = context.resources.displayMetrics.widthPixels

    /** Screen height in pixels, from the context's resources. */
    @JvmStatic
    fun getScreenHeights(context: Context): Int = context.resources.displayMetrics.heightPixels

    /** Screen width in pixels, from the default display. */
    @JvmStatic
    fun getScreenWidth(context: Context): Int = displayMetrics(context).widthPixels

    /** Screen height in pixels, from the default display. */
    @JvmStatic
    fun getScreenHeight(context: Context): Int = displayMetrics(context).heightPixels

    @Suppress("DEPRECATION")
    private fun displayMetrics(context: Context): DisplayMetrics {
        val metrics = DisplayMetrics()
        (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.getMetrics(metrics)
        return metrics
    }

    @JvmStatic
    fun getBuildMANUFACTURER(): String = Build.MANUFACTURER

    @JvmStatic
    fun getBuildBrandModel(): String = Build.MODEL

    @JvmStatic
    fun getAppVersionName(context: Context): String? = RxAppTool.getAppVersionName(context)
}
