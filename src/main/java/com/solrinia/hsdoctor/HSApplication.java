/*
 * Loads the native security library when the class is loaded and installs multidex before any
 * other startup work. In onCreate it publishes itself as the static instance, then initializes
 * security, session, analytics, components and chat in that order, and finally logs the screen
 * size and configuration.
 */
package com.solrinia.hsdoctor;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import com.solrinia.core.ApplicationConfig;
import com.solrinia.core.utils.Logger;
import com.solrinia.core.utils.ModuleInitializer;
import com.solrinia.hsdoctor.chat.ChatManager;
import com.solrinia.hsdoctor.manager.SessionManager;
import com.solrinia.hsdoctor.util.SecurityUtils;
import com.solrinia.hsdoctor.util.ComponentInitializer;
import com.solrinia.hsdoctor.util.Analytics;

public class HSApplication extends Application {

    private static HSApplication instance;

    public static HSApplication getInstance() {
        return instance;
    }

    static {
        System.loadLibrary("security");
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the initializers run, so any of them that calls getInstance gets this object
        // rather than null.
        instance = this;
        SecurityUtils.init(this);
        SessionManager.getInstance().init();
        Analytics.init(this);
        ComponentInitializer.init(this);
        ChatManager.getInstance().init(this);
        Logger.debug("HSApplication", "device width :%s height :%s", ModuleInitializer.getScreenWidth(), ModuleInitializer.getScreenHeight());
        Logger.debug("HSApplication", ApplicationConfig.getInstance().toString());
    }
}
