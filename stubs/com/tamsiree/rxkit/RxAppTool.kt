// Stand-in for RxTool 2.6 (com.tamsiree.rxkit): RxAppTool, the app's own version.
package com.tamsiree.rxkit

import android.content.Context
import android.content.pm.PackageManager

object RxAppTool {

    /** The installed version code, -1 if the package can't be read. */
    @JvmStatic
    fun getAppVersionCode(context: Context): Int = try {
        @Suppress("DEPRECATION")
        context.packageManager.getPackageInfo(context.packageName, 0).versionCode
    } catch (e: PackageManager.NameNotFoundException) {
        -1
    }

    /** The installed version name, null if the package can't be read. */
    @JvmStatic
    fun getAppVersionName(context: Context): String? = try {
        context.packageManager.getPackageInfo(context.packageName, 0).versionName
    } catch (e: PackageManager.NameNotFoundException) {
        null
    }
}
