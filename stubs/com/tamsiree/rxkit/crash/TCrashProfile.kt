// Stand-in for RxTool 2.6 (com.tamsiree.rxkit): TCrashProfile, the crash screen's settings carried in its intent.
package com.tamsiree.rxkit.crash

import android.app.Activity
import java.io.Serializable

/** [restartActivityClass] is the screen a restart opens; null opens the app's launcher screen. */
class TCrashProfile(var restartActivityClass: Class<out Activity>? = null) : Serializable
