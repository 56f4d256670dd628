/*
 * Callback pair telling whether a chat login succeeded or failed.
 */
package com.jy.customservice.interfaces;

public interface IEaseChatLoginListener {
    void onLoginSuccess();

    void onLoginFail();
}
