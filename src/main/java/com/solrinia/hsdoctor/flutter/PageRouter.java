/*
 * Opens Flutter pages by route name through FlutterBoost, each in a new Flutter engine with an
 * opaque background, and reports whether starting the page threw.
 */
package com.solrinia.hsdoctor.flutter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.idlefish.flutterboost.containers.BoostFlutterActivity;

import java.util.Map;

public class PageRouter {

    private String TAG = PageRouter.class.getSimpleName();

    public static boolean open(Context context,String url, Map params) {
        // Uses request code 0 when the caller needs no particular one.
        return open(context,url,params,0);
    }
    public static boolean open(Context context,String url, Map params,int requestCode) {
        Log.i("PageRouter.open ","router "+url);
        // Drops any query string, so "shop:detail?id=5" opens "shop:detail"; values must travel in
        // params instead.
        if (url.indexOf("?") != -1) {
            String resultStr = url.split("\\?")[0];
            url = resultStr;
        }
        Log.i("PageRouter.open","router "+url);
        try {
            Intent intent = BoostFlutterActivity.withNewEngine().url(url).params(params)
                    .backgroundMode(BoostFlutterActivity.BackgroundMode.opaque).build(context);
            // From an Activity the page starts for a result under requestCode; other contexts just
            // start it and get no result back.
            if (context instanceof Activity){
                //需要带返回的Activity跳转
                ((Activity) context).startActivityForResult(intent,requestCode);
                Log.i("PageRouter", "context instanceof Activity");
            }else{
                Log.i("PageRouter", "context is not instanceof Activity");
                context.startActivity(intent);
            }
            return true;
        } catch (Throwable throwable) {
           Log.i("PageRouter", " Exception "+throwable.getMessage());
            // 路由失败 崩溃了
            return false;
        }
    }

}
