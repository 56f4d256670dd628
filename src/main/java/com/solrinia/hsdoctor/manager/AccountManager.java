/*
 * Process-wide holder of the access token: refresh reads it from shared-preference storage under
 * "key_access_token", caches it for getToken and passes it to the token provider. init must run
 * first, since it supplies the context that refresh reads through; until then the token stays
 * null.
 */
package com.solrinia.hsdoctor.manager;

import android.content.Context;

import com.jy.baselibrary.utils.JYSpTool;
import com.solrinia.hsdoctor.common.provider.TokenProvider;

public class AccountManager {

    private static final String TAG = AccountManager.class.getSimpleName();

    private static AccountManager instance = null;

    private Context mContext;

    private String token;

    public void init(Context context){
        mContext = context;
        refresh();
    }

    public static AccountManager getInstance() {
        if(instance == null) {
            synchronized (AccountManager.class){
                if(instance == null){
                    instance = new AccountManager();
                }
            }
        }
        return instance;
    }
    public void refresh(){
        token = JYSpTool.getString(mContext, "key_access_token");
        TokenProvider.Companion.getInstance().setToken(token);

    }

    public String getToken(){
        return token;
    }




}
