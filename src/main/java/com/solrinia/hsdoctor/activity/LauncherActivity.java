/*
 * Entry activity that picks the next screen and then finishes itself. If ActivityManager already
 * tracks a MainActivity, it just starts MainActivity again. Otherwise it converts push data into a
 * PushBean, taken from the "JMessageExtra" extra or else from the intent's data URI. It stores
 * that bean's JSON under "push_str" in shared preferences and starts SplashActivity.
 */
package com.solrinia.hsdoctor.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.jy.baselibrary.ActivityManager;
import com.solrinia.hsdoctor.common.utils.Convert;
import com.jy.baselibrary.utils.JYSpTool;
import com.solrinia.hsdoctor.activity.main.MainActivity;
import com.solrinia.hsdoctor.activity.splash.SplashActivity;
import com.solrinia.hsdoctor.bean.PushBean;

public class LauncherActivity extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (ActivityManager.getInstance().findActivityByName("MainActivity")!=null){
            Intent intent1 = new Intent(this,MainActivity.class);
            startActivity(intent1);
        }else{
            String content = intent.getStringExtra("JMessageExtra");
            if (content != null) {
                PushBean bean = Convert.fromJson(content, PushBean.class);
                JYSpTool.putString(LauncherActivity.this, "push_str", Convert.toJson(bean));
            } else if (getIntent().getData() != null) {
                // This branch is used when the intent has a data URI but no "JMessageExtra" extra,
                // and the URI's whole string is handed to the JSON parser.
                PushBean bean = Convert.fromJson(getIntent().getData().toString(), PushBean.class);
                JYSpTool.putString(LauncherActivity.this, "push_str", Convert.toJson(bean));
            } else {
                PushBean bean = Convert.fromJson(content, PushBean.class);
                JYSpTool.putString(LauncherActivity.this, "push_str", Convert.toJson(bean));
            }
            Intent splashIntent = new Intent(this, SplashActivity.class);
            startActivity(splashIntent);
        }
        // finish() runs after both branches, so the launcher closes right after starting the next
        // screen.
        finish();

    }
}
