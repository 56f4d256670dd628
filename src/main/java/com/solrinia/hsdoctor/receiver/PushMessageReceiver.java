/*
 * Receives callbacks from the push SDK and logs connection, registration, alias and
 * notification-arrival events. Custom messages carry the actual work: their extra payload is saved
 * to preferences under "push_str", and if the main activity is currently found, a JpushObservable
 * signal is raised. That signal takes no arguments, so the payload travels only through the stored
 * preference.
 */
package com.solrinia.hsdoctor.receiver;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.jy.baselibrary.ActivityManager;
import com.jy.baselibrary.utils.JYSpTool;
import com.solrinia.hsdoctor.activity.main.MainActivity;
import com.solrinia.hsdoctor.observer.JpushObservable;

/**
 * 自定义接收器
 */
public class PushMessageReceiver extends JPushMessageReceiver {
    /**
     * Log tag shared by every callback below.
     */
    private static final String TAG = "JIGUANG";

    @Override
    public void onConnected(Context context, boolean b) {
        super.onConnected(context, b);
        Log.e(TAG,"onConnected");
    }

    @Override
    public void onRegister(Context context, String s) {
        super.onRegister(context, s);
        Log.e(TAG,"onRegister"+s);
    }

    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onAliasOperatorResult(context, jPushMessage);
        Log.e(TAG,jPushMessage.toString());
    }

    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage notificationMessage) {
        super.onNotifyMessageArrived(context, notificationMessage);
        Log.e(TAG,"onNotifyMessageArrived"+notificationMessage.toString());
    }

    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage notificationMessage) {
        // Opening a notification gets nothing beyond the base class handling.
        super.onNotifyMessageOpened(context, notificationMessage);


    }

    @Override
    public void onMessage(Context context, CustomMessage customMessage) {
        super.onMessage(context, customMessage);
        Log.e(TAG,"onMessage"+customMessage.extra);
        // Stored before the signal is raised, so anything reacting to the signal can already read
        // the new payload.
        JYSpTool.putString(context,"push_str",customMessage.extra);
        // The main activity is looked up by its simple class name through ActivityManager. When it
        // is not found, only the stored payload remains.
        Activity mainActivity =  ActivityManager.getInstance().findActivityByName(MainActivity.class.getSimpleName());
        if (mainActivity != null){
            JpushObservable.Companion.getInstance().incomingNotifity();
        }
    }
}
