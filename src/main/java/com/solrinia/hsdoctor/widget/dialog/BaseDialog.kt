/*
 * Base dialog that builds its content in the init block: it applies a theme, inflates resId, sets
 * its size, gravity and animation through overridable hooks, and applies cancelability. The hooks
 * run during base construction, before a subclass's own properties and init block. Subclass init
 * blocks can therefore already find views in the inflated layout.
 */
package com.solrinia.hsdoctor.widget.dialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import com.solrinia.hsdoctor.widget.R

abstract class BaseDialog(context: Context, private val resId: Int, private val isCancelable: Boolean = true) : Dialog(context) {

    lateinit var view: View

    init {
        initialization()
    }

    private fun initialization() {
        // The theme is set before inflation so that the inflated views pick up the style.
        context.setTheme(getStyle())
        view = layoutInflater.inflate(resId, null)
        setContentView(view, getLayoutParams())
        window?.setWindowAnimations(getWindowAnimation())
        setCancelable(isCancelable)
    }

    open fun getStyle() = R.style.custom_dialog

    abstract fun getWindowAnimation(): Int

    open fun getLayoutParams(): WindowManager.LayoutParams {
        // The WRAP_CONTENT constructor arguments are only defaults, because getWidth and getHeight
        // overwrite them right after.
        return WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT).apply {
            gravity = getGravity()
            width = getWidth()
            height = getHeight()
        }
    }

    open fun getGravity(): Int {
        return Gravity.CENTER
    }

    open fun getHeight(): Int {
        return WindowManager.LayoutParams.WRAP_CONTENT
    }

    open fun getWidth(): Int {
        return WindowManager.LayoutParams.WRAP_CONTENT
    }
}
