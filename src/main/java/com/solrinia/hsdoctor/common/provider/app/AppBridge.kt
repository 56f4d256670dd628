/*
 * Static entry point that gives Java and Kotlin callers the Application obtained by reflection in
 * ActivityLifecycleImpl.
 */
package com.solrinia.hsdoctor.common.provider.app

import android.app.Application

class AppBridge {
    companion object {
        @JvmStatic
        fun getApplicationByReflect(): Application {
            return ActivityLifecycleImpl.INSTANCE.getApplicationByReflect()
        }
    }
}
