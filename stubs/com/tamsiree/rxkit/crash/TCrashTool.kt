// Stand-in for RxTool 2.6 (com.tamsiree.rxkit): TCrashTool, opens a crash screen on an uncaught exception, reads its intent and restarts or closes the app.
package com.tamsiree.rxkit.crash

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Process
import java.io.PrintWriter
import java.io.StringWriter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object TCrashTool {

    const val EXTRA_CONFIG = "com.tamsiree.rxkit.crash.EXTRA_CONFIG"
    const val EXTRA_STACK_TRACE = "com.tamsiree.rxkit.crash.EXTRA_STACK_TRACE"

    /**
     * Sets the handler of uncaught exceptions: it opens [errorActivity] in a new task with a profile
     * (restarting the launcher screen) and the error's stack trace, then ends this process.
     */
    @JvmStatic
    fun install(context: Context, errorActivity: Class<out Activity>) {
        val app = context.applicationContext
        Thread.setDefaultUncaughtExceptionHandler { _, error ->
            val trace = StringWriter()
            error.printStackTrace(PrintWriter(trace))
            app.startActivity(Intent(app, errorActivity)
                .putExtra(EXTRA_CONFIG, TCrashProfile())
                .putExtra(EXTRA_STACK_TRACE, trace.toString())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
            Process.killProcess(Process.myPid())
        }
    }

    /** The profile the crash screen was started with, null if the intent carries none. */
    @JvmStatic
    fun getConfigFromIntent(intent: Intent): TCrashProfile? =
        intent.getSerializableExtra(EXTRA_CONFIG) as? TCrashProfile

    /** A report of the crash: app version, device, time and the stack trace the intent carries. */
    @JvmStatic
    fun getAllErrorDetailsFromIntent(context: Context, intent: Intent): String {
        val versionName = try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionName
        } catch (e: Exception) {
            "Unknown"
        }
        val now = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Date())
        return buildString {
            append("Build version: ").append(versionName).append("\n")
            append("Current date: ").append(now).append("\n")
            append("Device: ").append(Build.MANUFACTURER).append(" ").append(Build.MODEL).append("\n")
            append("OS version: Android ").append(Build.VERSION.RELEASE)
                .append(" (SDK ").append(Build.VERSION.SDK_INT).append(")\n\n")
            append("Stack trace:\n").append(intent.getStringExtra(EXTRA_STACK_TRACE) ?: "")
        }
    }

    /** Opens the profile's restart screen (or the launcher screen) in a new task and ends this process. */
    @JvmStatic
    fun restartApplication(activity: Activity, config: TCrashProfile) {
        val intent = config.restartActivityClass?.let { Intent(activity, it) }
            ?: activity.packageManager.getLaunchIntentForPackage(activity.packageName)
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            activity.startActivity(intent)
        }
        closeApplication(activity, config)
    }

    /** Finishes the crash screen and ends this process. */
    @JvmStatic
    fun closeApplication(activity: Activity, config: TCrashProfile) {
        activity.finish()
        Process.killProcess(Process.myPid())
    }
}
