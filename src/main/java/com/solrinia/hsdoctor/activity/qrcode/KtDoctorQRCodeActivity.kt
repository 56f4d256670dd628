/*
 * Shows one doctor's QR card: it reads a doctor id from the launching intent, requests that
 * doctor's QR data and fills in the group, name, hospital, code text, QR image and avatar. The
 * fetched QRCodeInfo is kept in a field that the click handlers read. Until a response with data
 * arrives, taps on the images and long presses on the code do nothing. initData sends whatever
 * doctorId holds, which is 0 if getBefore did not set it.
 */
package com.solrinia.hsdoctor.activity.qrcode

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.jy.baselibrary.http.CRMBaseResponse
import com.tamsiree.rxkit.view.RxToast
import com.solrinia.hsdoctor.R
import com.solrinia.hsdoctor.activity.BaseActivity
import com.solrinia.hsdoctor.bean.QRCodeInfo
import com.solrinia.hsdoctor.http.Api
import com.solrinia.hsdoctor.network.bean.ApiResponse
import com.solrinia.hsdoctor.network.levedata.BaseObserver
import com.solrinia.hsdoctor.network.levedata.BaseObserverCallBack
import com.solrinia.hsdoctor.weiget.dialog.ImagePreviewDialog

import de.hdodenhof.circleimageview.CircleImageView

class KtDoctorQRCodeActivity : BaseActivity(), DoctorQRCodeContract.View {
    /**
     * Zero means no id. It stays 0 when the extras lack the doctor_id key, because the check below
     * is skipped.
     */
    private var doctorId: Int = 0
    private var qrCodeInfo: QRCodeInfo? = null

    override fun getBefore() {
        super.getBefore()
        // The toast-and-finish path runs only when the key is present. getInt returns the default
        // 0 both for a stored 0 and for a value that is not an Int.
        if (intent != null && intent.extras != null
            && intent.extras!!.keySet().contains("doctor_id")
        ) {
            doctorId = intent.extras!!.getInt("doctor_id", 0)
            if (doctorId == 0) {
                RxToast.showToastShort("医生ID不能为空")
                finish()
            }
        }
    }

    override fun initLayout() {
        setContentView(R.layout.kt_activity_doctor_qrcode)
    }

    override fun initView() {
        lightModule()

        // Tapping the QR image previews qrImageUrl. Nothing happens while qrCodeInfo or its URL is
        // null.
        findViewById<ImageView>(R.id.mIvQRCode)?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                qrCodeInfo?.let {
                    it.qrImageUrl?.run {
                        ImagePreviewDialog(this@KtDoctorQRCodeActivity, this).show()
                    }
                }
            }
        })
        // The avatar behaves the same way, previewing the avatar URL once it is known.
        findViewById<CircleImageView>(R.id.mCivAvatar)?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                qrCodeInfo?.let {
                    it.avatar?.run {
                        ImagePreviewDialog(this@KtDoctorQRCodeActivity, this).show()
                    }
                }
            }
        })
        // A long press copies the raw qrCode to the clipboard under the label qrcode, without the
        // prefix that the TextView shows.
        findViewById<TextView>(R.id.mTvQRCode)?.setOnLongClickListener(object : View.OnLongClickListener{
            override fun onLongClick(v: View?): Boolean {
                qrCodeInfo?.let {
                    val clipboardManager = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    val clipData = ClipData.newPlainText("qrcode", it.qrCode)
                    clipboardManager.setPrimaryClip(clipData)
                    RxToast.showToastShort("医生码复制成功！")
                }
                // Returning false leaves the long press unconsumed, even after a successful copy.
                return false
            }
        })

    }

    override fun initData() {
        Api.groupApi.getQRCodeInfo(doctorId)
            .observe(this, BaseObserver(object : BaseObserverCallBack<ApiResponse<CRMBaseResponse<QRCodeInfo>>>() {
                override fun onSuccess(data: ApiResponse<CRMBaseResponse<QRCodeInfo>>) {
                    // The payload is nested twice. A missing inner object reaches showQRCode as
                    // null.
                    showQRCode(data.data?.data)
                }
            }))
    }

    /**
     * Storing the argument first is what enables the click handlers above. A null argument clears
     * the stored info and the text fields, and the code label then shows the prefix followed by
     * null from the string template.
     */
    override fun showQRCode(qrCodeInfo: QRCodeInfo?) {
        this.qrCodeInfo = qrCodeInfo
        findViewById<TextView>(R.id.mTvGroupName)?.text = qrCodeInfo?.groupName
        findViewById<TextView>(R.id.mTvDoctorName)?.text = qrCodeInfo?.userName
        findViewById<TextView>(R.id.mTvHospitalName)?.text = qrCodeInfo?.hospitalName
        findViewById<TextView>(R.id.mTvQRCode)?.text = "医生码：${qrCodeInfo?.qrCode}"

        Glide.with(this)
            .load(qrCodeInfo?.qrImageUrl)
            .into(findViewById<ImageView>(R.id.mIvQRCode))
        Glide.with(this)
            .load(qrCodeInfo?.avatar)
            .into(findViewById<CircleImageView>(R.id.mCivAvatar))
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
