/*
 * Shows the signed-in user's own QR card: a QR image loaded from a fixed URL, plus the avatar and
 * name read from UserProvider when the view is built. Nothing is requested from the API, and the
 * values are not refreshed after initView.
 */
package com.solrinia.hsdoctor.activity.qrcode

import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.solrinia.hsdoctor.R
import com.solrinia.hsdoctor.activity.BaseActivity
import com.solrinia.hsdoctor.common.provider.UserProvider

import de.hdodenhof.circleimageview.CircleImageView

class UserQRCodeActivity : BaseActivity() {

    private val qrcodeUrl = "https://img.example/qrcode/PRODUCTION/20211116/877cc0bd3d09a77a4ca592ec71f81940.png?OSSAccessKeyId=YOUR_ACCESS_KEY_ID&Expires=4790648943&Signature=YOUR_SIGNATURE"

    override fun initLayout() {
        setContentView(R.layout.kt_activity_user_qrcode)
    }

    override fun initView() {
        lightModule()

        Glide.with(this).load(qrcodeUrl).into(findViewById<ImageView>(R.id.qrcodeView))

        Glide.with(this).load(UserProvider.getInstance().userAvatar).into(findViewById<CircleImageView>(R.id.userAvatarView))
        findViewById<TextView>(R.id.userNameView).text = UserProvider.getInstance().userName
    }
}
