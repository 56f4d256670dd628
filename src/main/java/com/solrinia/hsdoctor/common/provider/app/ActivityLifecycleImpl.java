/*
 * A single-value enum that returns the running Application. It calls
 * ActivityThread.currentApplication by reflection, so callers need no Context.
 */
package com.solrinia.hsdoctor.common.provider.app;

import android.app.Application;

/**
 * Reaches the running Application for code that has no Context.
 */
public enum ActivityLifecycleImpl {
    INSTANCE;

    public Application getApplicationByReflect() {
        try {
            Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            if (app == null) {
                // A null result becomes an exception, so callers never get null back.
                throw new IllegalStateException("The application has not started yet");
            }
            return (Application) app;
        } catch (ReflectiveOperationException e) {
            // Reflection failures are rethrown unchecked, with the cause kept.
            throw new IllegalStateException(e);
        }
    }
}
