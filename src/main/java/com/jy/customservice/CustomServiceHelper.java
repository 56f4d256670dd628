/*
 * Process-wide holder that configures the chat client through init and then logs a user in,
 * registering the account first. The isLogining flag drops calls made while a login is running. An
 * existing session reports success at once. Otherwise registration runs, and both success and the
 * already-registered error lead to login. Results reach the listener through the main-thread
 * executor of the context given to init, so init must run before login.
 */
package com.jy.customservice;

import android.content.Context;
import android.os.Build;

import androidx.core.content.ContextCompat;

import com.hyphenate.chat.ChatClient;
import com.hyphenate.helpdesk.callback.Callback;
import com.hyphenate.helpdesk.easeui.UIProvider;
import com.jy.customservice.interfaces.IEaseChatLoginListener;
import com.tamsiree.rxkit.view.RxToast;

public class CustomServiceHelper {

    /**
     * Created eagerly and shared by every caller of getInstance.
     */
    private static CustomServiceHelper instance = new CustomServiceHelper();

    public static CustomServiceHelper getInstance() {
        return instance;
    }


    private static final String TAG = CustomServiceHelper.class.getSimpleName();
    //登录进行中时不重复执行
    private boolean isLogining;
    /**
     * Context from init, used only to get the main-thread executor, so login must not run before
     * init.
     */
    private Context mContext;

    /**
     * The UI provider is initialised only when the chat client's init returns true.
     */
    public void init(Context context) {
        mContext = context;
        ChatClient.Options options = new ChatClient.Options();
        options.setConsoleLog(false);
        options.setAppkey("YOUR_APP_KEY");
        options.setTenantId("YOUR_TENANT_ID");
        if (ChatClient.getInstance().init(context, options)) {
            UIProvider.getInstance().init(context);
        }
    }

    public void login(String userName, final IEaseChatLoginListener easeChatLoginListener) {

        // A call dropped here never notifies its listener.
        if (isLogining) {
            return;
        }
        isLogining = true;
        if (ChatClient.getInstance().isLoggedInBefore()) {
            isLogining = false;
            if (easeChatLoginListener != null) {
                // From API 28 the success callback is posted to the main thread; on older versions
                // it runs on the caller's thread.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    ContextCompat.getMainExecutor(mContext).execute(easeChatLoginListener::onLoginSuccess);
                } else {
                    easeChatLoginListener.onLoginSuccess();
                }
            }
        } else {
            // Registration and loginfinal use the same fixed password.
            ChatClient.getInstance().register(userName, "YOUR_PASSWORD", new Callback() {
                @Override
                public void onSuccess() {
                    loginfinal(userName, easeChatLoginListener);
                }

                @Override
                public void onError(int errCode, String errMsg) {
                    // 若账户已经注册，执行登录操作

                    if (errCode == 203) {
                        loginfinal(userName, easeChatLoginListener);
                    } else {
                        // Other registration errors clear the flag and report failure. Codes 2 and
                        // 205 also show a toast.
                        isLogining = false;
                        if (easeChatLoginListener != null) {
                            ContextCompat.getMainExecutor(mContext).execute(easeChatLoginListener::onLoginFail);
                        }
                        //网络错误
                        if (errCode == 2) {
                            RxToast.showToast("网络不可用");
                        }
                        //用户名不合法
                        else if (errCode == 205) {
                            RxToast.showToast("用户名不合法");
                        }
                    }
                }

                @Override
                public void onProgress(int progress, String status) {

                }
            });
        }
    }

    /**
     * Both outcomes clear isLogining before notifying, so a listener can start a new login from
     * its callback.
     */
    private void loginfinal(String userName, final IEaseChatLoginListener easeChatLoginListener) {
        ChatClient.getInstance().login(userName, "YOUR_PASSWORD", new Callback() {
            @Override
            public void onSuccess() {
                isLogining = false;
                if (easeChatLoginListener != null) {
                    ContextCompat.getMainExecutor(mContext).execute(easeChatLoginListener::onLoginSuccess);
                }
            }

            @Override
            public void onError(int i, String s) {
                isLogining = false;
                if (easeChatLoginListener != null) {
                    ContextCompat.getMainExecutor(mContext).execute(easeChatLoginListener::onLoginFail);
                }
            }

            @Override
            public void onProgress(int i, String s) {

            }
        });
    }
}
