// Stand-in for the Easemob customer-service SDK (com.hyphenate.chat): the client of the service desk (ServiceDesk), with the one account signed in on this device.
package com.hyphenate.chat;

import android.content.Context;
import android.text.TextUtils;

import com.hyphenate.helpdesk.callback.Callback;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Every call to the desk runs on the SDK's worker thread, and its callback is called there, as
 * the SDK does.
 */
public class ChatClient {

    private static final ChatClient INSTANCE = new ChatClient();

    public static ChatClient getInstance() {
        return INSTANCE;
    }

    public static class Options {
        private String appkey;
        private String tenantId;
        private boolean consoleLog;

        public void setAppkey(String appkey) {
            this.appkey = appkey;
        }

        public void setTenantId(String tenantId) {
            this.tenantId = tenantId;
        }

        public void setConsoleLog(boolean consoleLog) {
            this.consoleLog = consoleLog;
        }
    }

    /** A call to the desk; a refusal comes as a DeskException with its error code. */
    public interface DeskCall {
        void run() throws ServiceDesk.DeskException;
    }

    final ExecutorService worker = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "chat-client");
        thread.setDaemon(true);
        return thread;
    });
    private final ChatManager chatManager = new ChatManager(this);
    private volatile String currentUser;

    /** False when the options name no app key or tenant. */
    public boolean init(Context context, Options options) {
        return !TextUtils.isEmpty(options.appkey) && !TextUtils.isEmpty(options.tenantId);
    }

    public boolean isLoggedInBefore() {
        return currentUser != null;
    }

    public String currentUserName() {
        return currentUser;
    }

    public void register(String userName, String password, Callback callback) {
        request(() -> ServiceDesk.get().register(userName, password), callback);
    }

    public void login(String userName, String password, Callback callback) {
        request(() -> {
            ServiceDesk desk = ServiceDesk.get();
            desk.login(userName, password);
            chatManager.load(desk.history(userName));
            currentUser = userName;
        }, callback);
    }

    /** Signs out at once; the callback, if any, follows on the worker thread. */
    public void logout(boolean unbindToken, Callback callback) {
        // unbindToken is ignored in this stub; the SDK's logout also unbinds the device's push
        // token from the account when it is true.
        currentUser = null;
        chatManager.load(null);
        if (callback != null) {
            worker.execute(callback::onSuccess);
        }
    }

    public ChatManager chatManager() {
        return chatManager;
    }

    /** Runs a call to the desk on the worker thread and reports its result to the callback there. */
    public void request(DeskCall call, Callback callback) {
        worker.execute(() -> {
            try {
                call.run();
                if (callback != null) {
                    callback.onSuccess();
                }
            } catch (ServiceDesk.DeskException e) {
                if (callback != null) {
                    callback.onError(e.code, e.getMessage());
                }
            }
        });
    }
}
