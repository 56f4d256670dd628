/*
 * Shows one bound blood meter's serial, model name and firmware, and lets the user unbind it.
 * getBefore reads the meter from the "blood_meter_info" extra, which BloodMeterListActivity puts
 * there when a row is tapped. initView and the unbind dialog read that stored meter. Confirming
 * the dialog sends a delete request with the user's id and the serial. On success the activity
 * returns RESULT_OK, which makes the list screen reload.
 */
package com.solrinia.hsdoctor.activity.ble

import android.app.Activity
import android.widget.TextView

import com.solrinia.hsdoctor.R
import com.solrinia.hsdoctor.activity.BaseActivity
import com.solrinia.hsdoctor.chronic_disease.bean.BloodMeterInfo
import com.solrinia.hsdoctor.http.Api
import com.solrinia.hsdoctor.manager.UserManager
import com.solrinia.hsdoctor.network.bean.ApiResponse
import com.solrinia.hsdoctor.network.levedata.BaseObserver
import com.solrinia.hsdoctor.network.levedata.BaseObserverCallBack
import com.solrinia.hsdoctor.weiget.dialog.ConfirmCancelDialog

class BloodMeterInfoActivity : BaseActivity(), BloodMeterInfoContract.View{

    private var bloodMeterInfo: BloodMeterInfo? = null

    /**
     * Read once when the activity is created, then used for the user id in the delete request.
     */
    private var userInfo = UserManager.instance.userInfo

    override fun getBefore() {
        // The cast is to a non-null type, so this line expects the extra to be present.
        bloodMeterInfo = intent?.extras?.get("blood_meter_info") as BloodMeterInfo
    }

    override fun initLayout() {
        setContentView(R.layout.kt_activity_blood_meter_info)
    }

    override fun initView() {
        lightModule()
        findViewById<TextView>(R.id.tvBloodMeterName).text = bloodMeterInfo?.meterSn
        findViewById<TextView>(R.id.tvModelName).text = bloodMeterInfo?.meterName
        findViewById<TextView>(R.id.tvFirmwareVersion).text = bloodMeterInfo?.meterFirmware

        findViewById<TextView>(R.id.tvUnBinding).setOnClickListener {
            // If no meter was loaded, the tap does nothing.
            bloodMeterInfo?.let {
                ConfirmCancelDialog(this, "确认解绑 ${it.meterSn} ？", object : ConfirmCancelDialog.OnConfirmCancelListener {
                    override fun onConfirm() {
                        delBloodMeter()
                    }

                    // Cancelling only closes the dialog; nothing is sent.
                    override fun onCancel() {

                    }
                }).show()
            }
        }

    }

    private fun delBloodMeter() {
        Api.getBloodSugarBleApi()
            .delBloodMeter(userInfo.id,bloodMeterInfo?.meterSn)
            .observe(this, BaseObserver(object : BaseObserverCallBack<ApiResponse<Any>>(){
                // Only a successful response closes the screen. On failure the user stays here.
                override fun onSuccess(data: ApiResponse<Any>) {
                    delBloodMeterSuccess()
                }

            }))
    }

    /**
     * RESULT_OK tells BloodMeterListActivity (request 1001) to reload and to pass RESULT_OK on to
     * its own caller.
     */
    override fun delBloodMeterSuccess() {
        setResult(Activity.RESULT_OK)
        finish()
    }
}
