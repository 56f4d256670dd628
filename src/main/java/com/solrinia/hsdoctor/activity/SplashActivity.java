/*
 * Shows the splash page and, unless a button is to be shown, navigates on after a 2000 ms delay.
 * onCreate binds the presenter to a data provider for the show_button flag. On the timed path it
 * also posts this object to the shared handler. run then hands the precomputed delay and the
 * presenter to SplashRouter, and onDestroy removes the pending post.
 */
package com.solrinia.hsdoctor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.solrinia.core.BaseInfoManager;
import com.solrinia.hsdoctor.fragment.SplashDataProvider;
import com.solrinia.hsdoctor.stats.AppStatsManager;
import com.solrinia.hsdoctor.util.SplashRouter;

public class SplashActivity extends BaseActivity implements Runnable {

    private boolean showButton;
    private int progress;

    private int pendingDelayValue;

    /**
     * Both starters set show_button to true, so screens opened through them skip the timed
     * navigation.
     */
    public static void startSplash(Activity context) {
        startSplashAndFinish(context, true);
    }

    public static void startSplashAndFinish(Activity context, boolean finish) {
        Intent intent = new Intent(context, SplashActivity.class);
        intent.putExtra("show_button", true);
        context.startActivity(intent);

        if (finish) {
            context.finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showButton = getIntent().getBooleanExtra("show_button", false);
        presenter.bind(SplashDataProvider.create(showButton));

        if (!showButton) {
            BaseInfoManager.getInstance().getHandler().postDelayed(this, 2000);

            // Written under the same lock that run holds when it reads the value.
            synchronized (this) {
                pendingDelayValue = SplashRouter.computeDelay(true);
            }
        }
        
        AppStatsManager.getInstance().record(null, null);
    }

    @Override
    public void run() {
        synchronized (this) {
            SplashRouter.navigate(this, pendingDelayValue, this.presenter);
        }
    }

    public void setProgressValue(int arg1) {
        this.progress = arg1;
    }

    @Override
    protected void onDestroy() {
        // Removes the post so a pending run does not navigate after the activity is destroyed.
        BaseInfoManager.getInstance().getHandler().removeCallbacks(this);

        super.onDestroy();
    }
}
