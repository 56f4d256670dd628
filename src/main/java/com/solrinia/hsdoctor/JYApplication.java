package com.solrinia.hsdoctor;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.jy.baselibrary.ActivityManager;
import com.solrinia.hsdoctor.common.provider.TokenProvider;
import com.solrinia.hsdoctor.common.provider.UserProvider;
import com.solrinia.hsdoctor.manager.AccountManager;
import com.solrinia.hsdoctor.manager.UserManager;

/**
 * The application: loads the saved token and user before any screen reads them, and keeps
 * ActivityManager's list of live activities.
 */
public class JYApplication extends Application {

    private static JYApplication application;

    public static JYApplication getApplication() {
        return application;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
        TokenProvider.Companion.getInstance().init(this);
        AccountManager.getInstance().init(this);
        UserProvider.Companion.getInstance().init(this);
        UserManager.getInstance().init(this);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                ActivityManager.getInstance().addActivity(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                ActivityManager.getInstance().finishActivity(activity);
            }
        });
    }
}
