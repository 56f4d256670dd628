/*
 * Holds the signed-in user's profile, caches it as JSON in shared-preference storage and notifies
 * listeners when it changes. init stores the context, creates the observer list and loads the
 * cached profile; refresh(UserInfo) and refreshForNet replace it with a given or fetched profile
 * and save it. Each change refreshes the user provider and then calls the registered observers in
 * registration order. init must run first, since the observer list and the context are created
 * there.
 */
package com.solrinia.hsdoctor.manager;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.solrinia.hsdoctor.common.utils.Convert;
import com.jy.baselibrary.utils.JYSpTool;
import com.solrinia.hsdoctor.SystemConfig;
import com.solrinia.hsdoctor.bean.HealthInfo;
import com.solrinia.hsdoctor.bean.UserInfo;
import com.solrinia.hsdoctor.common.provider.UserProvider;
import com.solrinia.hsdoctor.http.Api;
import com.solrinia.hsdoctor.network.bean.ApiResponse;
import com.solrinia.hsdoctor.network.levedata.BaseObserver;
import com.solrinia.hsdoctor.network.levedata.BaseObserverCallBack;

import java.util.ArrayList;
import java.util.List;

public class UserManager {

    private static final String TAG = UserManager.class.getSimpleName();

    private UserInfo mUserInfo;

    private static Context mContext = null;
    public static UserManager instance = null;

    /**
     * A second call replaces the observer list, dropping every observer registered before it.
     */
    public void init(Context context){
        mContext = context;
        observers = new ArrayList<>();
        refresh();
    }

    private static List<UserInfoObserver> observers = null;

    public static UserManager getInstance() {
        if(instance == null) {
            synchronized (UserManager.class){
                if(instance == null){
                    instance = new UserManager();
                }
            }
        }
        return instance;
    }

    public UserInfo getUserInfo(){
        return mUserInfo;
    }

    /**
     * Never returns null: without a profile or its sign data, a new empty HealthInfo is returned.
     */
    public HealthInfo getHealthyInfo(){
       HealthInfo healthInfo = new HealthInfo();
       if(mUserInfo != null){
           if(mUserInfo.getSign() != null){
               healthInfo = mUserInfo.getSign();
           }
       }
       return healthInfo;
    }

    public void refresh(UserInfo userInfo){
        mUserInfo = userInfo;
        JYSpTool.putJSONCache(mContext, "key_user_info", Convert.toJson(userInfo));


        // Only an isChat value of 1 sets SystemConfig.showSingleChatOfSelf to true; any other
        // value clears it.
        SystemConfig.showSingleChatOfSelf = mUserInfo.isChat == 1;


        update();
    }

    public void refreshForNet(LifecycleOwner owner){

        // The request is observed through the given lifecycle owner; only a successful response is
        // handled, and its data goes through refresh(UserInfo) to be cached and broadcast.
        Api.Companion.getUserApi().getUserInfo().observe(owner, new BaseObserver<>(new BaseObserverCallBack<ApiResponse<UserInfo>>(){
            @Override
            public void onSuccess(ApiResponse<UserInfo> t) {
                refresh(t.getData());
            }
        }));

    }


    /**
     * Restores the profile that refresh(UserInfo) saved under "key_user_info".
     */
    private void refresh(){
        mUserInfo = Convert.fromJson(JYSpTool.readJSONCache(mContext, "key_user_info"), UserInfo.class);

        update();
    }


    private void update(){
        UserProvider.Companion.getInstance().refresh();

        for (UserInfoObserver observer : observers){
            observer.updateUserInfo();
        }

    }
    public void registerObserver(UserInfoObserver observer) {
        observers.add(observer);
    }

    public void unregisterObserver(UserInfoObserver observer) {
        observers.remove(observer);
    }


    /**
     * UserInfo 变更通知接口
     */
    public interface UserInfoObserver {
        void updateUserInfo();
    }

}
