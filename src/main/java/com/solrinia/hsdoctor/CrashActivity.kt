/*
 * Shows the screen the crash tool opens after a crash, and emails a text report of that crash.
 * onCreate reads the crash config and error details from the intent and, on API 23 and up, lays
 * the content under a transparent status bar. It builds the report from the signed-in user's
 * details, fixed build values, the saved start time and the error details. It then hands the
 * restart and close buttons back to the crash tool and sends the report over authenticated
 * STARTTLS SMTP on a background thread.
 */
package com.solrinia.hsdoctor

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.jy.baselibrary.utils.JYSpTool
import com.tamsiree.rxkit.crash.TCrashTool
import com.solrinia.hsdoctor.common.provider.UserProvider

import java.util.Date
import java.util.Properties

import javax.mail.Address
import javax.mail.Authenticator
import javax.mail.Message
import javax.mail.PasswordAuthentication
import javax.mail.Session
import javax.mail.Transport
import javax.mail.internet.InternetAddress
import javax.mail.internet.MimeMessage

import kotlin.concurrent.thread

class CrashActivity : AppCompatActivity() {
    private var tvMessage: TextView? = null

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val config = TCrashTool.getConfigFromIntent(intent)
        // Without a config the crash tool has nothing to restart or close with, so the screen ends
        // at once.
        if (config == null) {
            finish()
            return
        }
        val errorDetails = TCrashTool.getAllErrorDetailsFromIntent(this, intent)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val window = window
            val decorView = window.decorView

            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.TRANSPARENT

            // 内容延伸到状态栏下方
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        }
        setContentView(R.layout.activity_crash)

        tvMessage = findViewById(com.jy.im.R.id.tv_message)
        val sb = StringBuilder()
            val versionFlag = "release"
            val versionName = "3.8.20"
            var userId = 0
            var userPhone = ""
            var userName = ""
            var appChannel = "tencent"
            var senderName: String? = null
            // A failure in any user lookup is caught, and the report still goes out with the lines
            // appended so far. For example, if getUserPhone throws, the ID and name lines stay, no
            // phone line is added and senderName stays null.
            try {


                userId = UserProvider.getInstance().getUserId()
                userName = UserProvider.getInstance().getUserName()
                sb.append("用户ID：").append(userId).append("\n")
                sb.append("用户名：").append(userName).append("\n")
                userPhone = UserProvider.getInstance().getUserPhone()
                sb.append("手机号码：").append(userPhone).append("\n")

                // Becomes the sender's display name, e.g. version 3.8.20, name "x" and ID 42 give
                // "3.8.20-x-42".
                senderName = "$versionName-$userName-$userId"
            }catch (e:Exception){
                e.printStackTrace()
            }
        // The start time is appended exactly as stored under this key.
        val appStartTime = JYSpTool.getString(this, "key_app_start_time")
            sb.append("编译版本：").append(versionFlag).append("\n")
                .append("软件版本：").append(versionName).append("\n")
                .append("安装渠道：").append(appChannel).append("\n").append("\n")
                .append("启动时间：").append(appStartTime).append("\n").append("\n")
                .append(errorDetails)

        // Both buttons pass the same config back to the crash tool, which carries out the restart
        // or close.
        findViewById<View>(R.id.crash_error_activity_restart_button).setOnClickListener { TCrashTool.restartApplication(this@CrashActivity, config) }

        findViewById<View>(R.id.crash_error_activity_close_button).setOnClickListener { TCrashTool.closeApplication(this@CrashActivity, config) }

        // 配置邮件服务器的发送人的邮箱帐号
        val mFromMailReceiver = "crash-reports@mail.example"
        val mFromMail = "crash-sender@mail.example"
        // the account's password is no part of the app: the setting "hs.smtp.password" gives it
        val mEmailPassWrod = System.getProperty("hs.smtp.password", "")
        // the settings "hs.smtp.host" and "hs.smtp.port" point these at another server
        val mMailSMTPServerHost = System.getProperty("hs.smtp.host", "smtp.qq.com")
        val mMailSMTPServerPort = System.getProperty("hs.smtp.port", "587")
        try {
            // 配置邮件服务器
            val properties = Properties()
            properties["mail.smtp.host"] = mMailSMTPServerHost
            properties["mail.smtp.port"] = mMailSMTPServerPort
            properties["mail.smtp.auth"] = "true"
            properties["mail.smtp.starttls.enable"] = "true"

            // The session calls this when the server asks for a login, and gets the sender address
            // as the user name with the configured password.
            val authenticator = object : Authenticator() {
                override fun getPasswordAuthentication(): PasswordAuthentication {
                    return PasswordAuthentication(mFromMail, mEmailPassWrod)
                }
            }

            val session = Session.getInstance(properties, authenticator)

            val message: Message = MimeMessage(session)
            // This is null when the user lookup above failed.
            val nickname = senderName

            // 设置发件人，邮箱地址，邮件服务器设置
            var addressFrom: InternetAddress? = null
            addressFrom = InternetAddress(mFromMail, nickname)
            message.setFrom(addressFrom)
            // 设置邮件接收者
            var addressTo: Array<out Address>? = null
            addressTo = InternetAddress.parse(mFromMailReceiver)
            message.setRecipients(Message.RecipientType.TO, addressTo)
            // 设置邮件的标题和内容
            message.subject = "【你的医生异常日志】"
            message.sentDate = Date()
            message.setText(sb.toString())
            // Transport.send does network I/O, so it runs on a new thread. Its failures are only
            // printed, and the activity never waits for or learns the result.
            thread {
                try {
                    Transport.send(message)
                } catch (ex: java.lang.Exception) {
                    ex.printStackTrace()
                }
            }

        } catch (e: Exception) {
            // This catch covers building the message, such as address parsing and the sender name,
            // but not the send itself, whose errors stay inside the thread.
            println("send failed, exception: $e")
        }
    }

    /**
     * Runs the default key handling, then returns false, so no key press is reported as consumed
     * here.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        super.onKeyDown(keyCode, event)
        return false
    }
}
