/*
 * Keeps the Application in a lazily created singleton. init seeds it once, and getInstance falls
 * back to the reflected Application when init was never called.
 */
package com.solrinia.hsdoctor.common.provider.app

import android.app.Application

class AppProvider private constructor(val app: Application) {

    companion object {
        private var instance: AppProvider? = null

        fun init(app: Application) {
            // Later init calls are ignored, so the first Application passed in wins.
            if (instance == null) {
                instance = AppProvider(app)
            }
        }

        fun getInstance(): AppProvider? {
            if (instance == null) {
                instance = AppProvider(AppBridge.getApplicationByReflect())
            }
            return instance
        }
    }
}
