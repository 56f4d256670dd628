// Stand-in for RxTool 2.6 (com.tamsiree.rxkit): RxToast, toasts shown through the application context.
package com.tamsiree.rxkit.view

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import androidx.annotation.StringRes

object RxToast {

    /** The running application; the app never hands one over, so it is asked of the framework. */
    @SuppressLint("PrivateApi")
    private fun appContext(): Context =
        Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null) as Context

    private fun show(text: CharSequence?, duration: Int) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(appContext(), text ?: "", duration).show()
        } else {
            Handler(Looper.getMainLooper()).post { Toast.makeText(appContext(), text ?: "", duration).show() }
        }
    }

    @JvmStatic
    fun showToastShort(str: String?) = show(str, Toast.LENGTH_SHORT)

    @JvmStatic
    fun showToastShort(@StringRes resId: Int) = show(appContext().getString(resId), Toast.LENGTH_SHORT)

    @JvmStatic
    fun showToast(str: String?) = show(str, Toast.LENGTH_SHORT)

    @JvmStatic
    fun showToastLong(str: String?) = show(str, Toast.LENGTH_LONG)
}
