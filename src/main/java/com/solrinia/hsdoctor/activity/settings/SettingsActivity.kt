/*
 * Settings screen that opens the address, payment, notice and password pages through PageRouter,
 * the text-size screen and the system app-details page, and also clears the local chat database
 * and logs out after confirmation. The single-chat switch writes is_chat to the server and, on
 * success, updates SystemConfig and the cached UserInfo. The activity registers as a UserManager
 * observer in initView and unregisters in onDestroy. It keeps a userInfo copy that updateUserInfo
 * reloads to label the password row.
 */
package com.solrinia.hsdoctor.activity.settings

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.Switch
import android.widget.TextView

import com.hyphenate.chat.ChatClient
import com.jy.baselibrary.ActivityManager
import com.jy.baselibrary.utils.JYSpTool
import com.netease.nim.uikit.api.NimUIKit
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.auth.AuthService
import com.netease.nimlib.sdk.msg.MsgService
import com.solrinia.hsdoctor.R
import com.solrinia.hsdoctor.SystemConfig
import com.solrinia.hsdoctor.activity.BaseActivity
import com.solrinia.hsdoctor.activity.splash.SplashActivity
import com.solrinia.hsdoctor.bean.UserInfo
import com.solrinia.hsdoctor.flutter.PageRouter
import com.solrinia.hsdoctor.http.Api
import com.solrinia.hsdoctor.manager.UserManager
import com.solrinia.hsdoctor.network.bean.ApiResponse
import com.solrinia.hsdoctor.network.levedata.BaseObserver
import com.solrinia.hsdoctor.network.levedata.BaseObserverCallBack
import com.solrinia.hsdoctor.weiget.dialog.ConfirmCancelDialog

class SettingsActivity : BaseActivity(), SettingsContract.View, UserManager.UserInfoObserver {

    private var llSingleChat: View? = null
    private var switchSingleChat: Switch? = null
    /**
     * Captured when the activity is created and reassigned in updateUserInfo. clickSetPassword
     * dereferences it with !!, so it must be non-null by the time that row is tapped.
     */
    private var userInfo: UserInfo? = UserManager.getInstance().userInfo

    override fun initLayout() {
        setContentView(R.layout.kt_activity_settings)
        lightModule()
    }

    override fun initView() {
        // This registration lets UserManager call updateUserInfo back. It must be matched by
        // unregisterObserver in onDestroy.
        UserManager.getInstance().registerObserver(this)

        llSingleChat = findViewById(R.id.ll_single_chat)

        switchSingleChat = findViewById(R.id.switch_single_chat)
        // The stored preference is applied before any listener is attached, so this initial value
        // sends no request.
        switchSingleChat?.apply {
            isChecked =  SystemConfig.showSingleChatOfSelf
        }

        // The system-level flag decides whether the row is shown and the switch is wired. Without
        // it, toggling the switch sends nothing.
        if (SystemConfig.showSingleChatOfSystem) {
            llSingleChat?.visibility = View.VISIBLE
            switchSingleChat?.setOnCheckedChangeListener { buttonView, isChecked ->
                val map = mutableMapOf("is_chat" to if (isChecked) "1" else "2")
                // For example, switching on sends is_chat=1. On success, the returned UserInfo
                // replaces the cached one and updateSuccess(true) stores the same choice locally.
                // Switching off sends 2.
                Api.userApi.setUserInfo(map).observe(
                    this,
                    BaseObserver(object : BaseObserverCallBack<ApiResponse<UserInfo>>() {
                        override fun onSuccess(data: ApiResponse<UserInfo>) {
                            UserManager.getInstance().refresh(data.data)
                            updateSuccess(isChecked)
                        }
                    })
                )
            }
        }

        updateUserInfo()
    }

    fun clickAddress(view: View) {
        PageRouter.open(this, "shop:address", null, 0)
    }

    fun clickPay(view: View) {
        PageRouter.open(this, "shop:payment", null, 0)
    }

    fun clickTypeface(view: View) {
        startActivity(Intent(this, ChangeTextSizeActivity::class.java))
    }

    fun clickClearChat(view: View) {
        ConfirmCancelDialog(
            this,
            "确认清空聊天记录？",
            object : ConfirmCancelDialog.OnConfirmCancelListener {
                override fun onConfirm() {
                    NIMClient.getService(MsgService::class.java).clearMsgDatabase(true)
                }

                override fun onCancel() {

                }
            })
            .show()
    }

    fun clickNotice(view: View) {
        PageRouter.open(this, "shop:articleList", null, 0)
    }

    fun clickBackgroundNotice(view: View){
        startActivity(
            getAppDetailSettingIntent()
        )
    }

    fun clickSetPassword(view: View) {
        // A user who already has a password edits it with request code 0. Otherwise the
        // set-password page opens with 10001, which onActivityResult watches for.
        val param = if (userInfo!!.password) "update" else "setPwd"
        PageRouter.open(this, "shop:setPassword",
            hashMapOf("param" to param) as Map<String, String>?,
            if (userInfo!!.password) 0 else 10001
        )
    }

    fun clickLogout(view: View) {
        ConfirmCancelDialog(this, "确认退出登录？", object : ConfirmCancelDialog.OnConfirmCancelListener {
            override fun onConfirm() {
                // This signs out of both chat SDKs and drops the stored access token before any
                // screen restarts.
                ChatClient.getInstance().logout(true, null)
                NimUIKit.logout()
                NIMClient.getService(
                    AuthService::class.java
                ).logout()
                JYSpTool.remove(this@SettingsActivity, "key_access_token")

                // Every tracked activity is closed, then the splash screen starts with show_ad
                // false. finish() also ends this activity.
                ActivityManager.getInstance().finishAllActivity()
                val intent = Intent(this@SettingsActivity, SplashActivity::class.java)
                intent.putExtra("show_ad", false)
                startActivity(intent)
                finish()
            }

            override fun onCancel() {

            }
        }).show()
    }

    private fun getAppDetailSettingIntent(): Intent {
        val localIntent = Intent()
        // NEW_TASK starts the system app-details screen in its own task, and the package URI
        // points it at this app.
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        localIntent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
        localIntent.data = Uri.fromParts("package", packageName, null)

        return localIntent
    }

    override fun updateSuccess(showSingleChat: Boolean) {
        // Setting the switch to the value it already holds does not fire the change listener
        // again, so no second request is sent.
        switchSingleChat?.isChecked = showSingleChat
        SystemConfig.showSingleChatOfSelf = showSingleChat
        // The cached value follows the server's is_chat codes: 1 means on and 2 means off.
        UserManager.getInstance().userInfo.isChat = if (showSingleChat) 1 else 2
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Returning from setting a first password: reload the user info
        if (requestCode == 10001) {
            // Reloads the user info from the network so the password row can switch to its other
            // label.
            UserManager.getInstance().refreshForNet(this)
        }
    }

    override fun updateUserInfo() {
        // This runs as the observer callback and also at the end of initView. The label depends on
        // whether the account has a password.
        userInfo = UserManager.getInstance().userInfo
        findViewById<TextView>(R.id.tvUpdatePwd).text =
            if (userInfo?.password == true) "修改账号登录密码" else "设置密码"
    }

    override fun onDestroy() {
        super.onDestroy()
        UserManager.getInstance().unregisterObserver(this)
    }
}
