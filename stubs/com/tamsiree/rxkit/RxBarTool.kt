// Stand-in for RxTool 2.6 (com.tamsiree.rxkit): RxBarTool, status bar colour, transparency and icon mode.
package com.tamsiree.rxkit

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.WindowManager
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

object RxBarTool {

    /** Lays the content out under a transparent status bar. */
    @JvmStatic
    fun transparencyBar(activity: Activity) {
        val window = activity.window
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        window.statusBarColor = Color.TRANSPARENT
    }

    /** Dark status bar icons for a light bar; returns 3 when set, 0 when the system has no such mode. */
    @JvmStatic
    fun StatusBarLightMode(activity: Activity): Int {
        // Unlike the library, this stub tries no vendor light modes first, so it never returns 1
        // or 2.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return 0
        val decorView = activity.window.decorView
        decorView.systemUiVisibility = decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        return 3
    }

    @JvmStatic
    fun setStatusBarColor(activity: Activity, @ColorRes colorId: Int) {
        val window = activity.window
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = ContextCompat.getColor(activity, colorId)
    }

    /** The status bar height in pixels, 0 if the system names none. */
    @JvmStatic
    fun getStatusBarHeight(context: Context): Int {
        val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }
}
