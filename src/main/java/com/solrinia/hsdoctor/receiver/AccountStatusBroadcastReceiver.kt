/*
 * Reacts to an account-status broadcast by showing a non-cancelable confirm dialog on the most
 * recent activity. Confirming logs the user out of the chat SDKs, drops the stored access token,
 * clears the activity stack and restarts at SplashActivity. The receiver keeps the dialog and its
 * activity between broadcasts, so a repeat broadcast updates the message of the dialog already
 * showing rather than stacking a new one. getIntentFilter supplies the matching action for
 * registration.
 */
package com.solrinia.hsdoctor.receiver

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.hyphenate.chat.ChatClient
import com.jy.baselibrary.ActivityManager
import com.jy.baselibrary.utils.JYSpTool
import com.netease.nim.uikit.api.NimUIKit
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.auth.AuthService
import com.solrinia.hsdoctor.activity.splash.SplashActivity
import com.solrinia.hsdoctor.weiget.dialog.ConfirmDialog

class AccountStatusBroadcastReceiver : BroadcastReceiver() {
    private var dialog: ConfirmDialog? = null

    private var dialogActivity: Activity? = null

    override fun onReceive(context: Context?, intent: Intent?) {
        intent ?: return
        when (intent.action) {
            "com.solrinia.hsdoctor.account_status_change" -> {
                // The let-expression is null when no activity is stored and true when that
                // activity is finishing or destroyed, so comparing it with false rebuilds the
                // dialog in both cases.
                if (dialog == null || dialogActivity?.let { it.isFinishing || it.isDestroyed } != false) {
                    // The dialog is attached to the most recent activity, and rebuilt once that
                    // activity has gone.
                    val activity = ActivityManager.getInstance().lastActivity
                    dialogActivity = activity
                    dialog = ConfirmDialog(activity, "", onConfirmListener = object : ConfirmDialog.OnConfirmListener {
                        override fun onConfirm() {
                            // A null context makes confirming a no-op, since the splash screen
                            // could not be started.
                            context ?: return
                            ChatClient.getInstance().logout(true, null)
                            NimUIKit.logout()
                            NIMClient.getService(AuthService::class.java).logout()
                            JYSpTool.remove(context, "key_access_token")
                            ActivityManager.getInstance().finishAllActivity()
                            val intent = Intent(context, SplashActivity::class.java)
                            // the receiver's context need not be an activity
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            intent.putExtra("show_ad", false)
                            context.startActivity(intent)
                            ActivityManager.getInstance().firstActivity?.finish()
                        }
                    })
                }
                // A missing or empty message falls back to the built-in expiry text.
                val message = intent.getStringExtra("message")
                dialog?.let {
                    it.setCancelable(false)
                    it.setMessage(if (message.isNullOrEmpty()) {
                        "登录信息过期\n请重新登录"
                    } else {
                        message
                    })
                    // The dialog is shown only when not already visible; the message set above
                    // still applies.
                    if (!it.isShowing) {
                        it.show()
                    }
                }
            }
        }
    }

    fun getIntentFilter(): IntentFilter {
        val intentFilter = IntentFilter()
        intentFilter.addAction("com.solrinia.hsdoctor.account_status_change")
        return intentFilter
    }
}
