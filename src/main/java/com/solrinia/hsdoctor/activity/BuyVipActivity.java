/*
 * Hosts the VIP purchase screen: start opens it from any activity, and onCreate shows a new
 * BuyVipFragment through the base activity's fragment controller.
 */
package com.solrinia.hsdoctor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.solrinia.hsdoctor.fragment.BuyVipFragment;

public class BuyVipActivity extends BaseActivity {

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, BuyVipActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getFragmentController().showFragment(BuyVipFragment.newInstance());
    }
}
