// Stand-in for the Easemob customer-service SDK (com.hyphenate.helpdesk): the result of a call to the service desk.
package com.hyphenate.helpdesk.callback;

/** Called on the SDK's worker thread, not the main thread. */
public interface Callback {
    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}
