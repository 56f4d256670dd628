/*
 * Hosts the login screen: onCreate shows a new LoginFragment through FragmentSwitcher, while
 * onNewIntent only stores the new intent and leaves the page as it is.
 */
package com.solrinia.hsdoctor.activity;

import android.content.Intent;
import android.os.Bundle;

import com.solrinia.hsdoctor.g.LoginFragment;

public class LoginActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showLoginPage();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    private void showLoginPage() {
        FragmentSwitcher.show(new LoginFragment());
    }

}
