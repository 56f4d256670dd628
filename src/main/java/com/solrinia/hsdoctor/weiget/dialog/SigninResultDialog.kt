/*
 * Shows a non-cancelable sign-in result dialog: on success it reveals the reward section with the
 * coin amount, plus the coupon section when the coupon value is positive; on failure it reveals
 * the error section.
 */
package com.solrinia.hsdoctor.weiget.dialog

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.TextView

import com.solrinia.hsdoctor.R
import com.solrinia.hsdoctor.common.module.signin.SignInRule

class SigninResultDialog(context: Context, success:Boolean, rule:SignInRule?) : Dialog(context, R.style.custom_dialog) {

    init {
        setContentView(layoutInflater.inflate(R.layout.dialog_signin_result, null))
        window?.setWindowAnimations(R.style.pickerview_dialogAnim)
        setCancelable(false)

        // With cancel disabled, this close button is the only dismissal path set up here.
        findViewById<View>(com.jy.im.R.id.iv_close).setOnClickListener {
            dismiss()
        }

        if (success) {
            // A null rule or couponVal throws here; a value of 0 or below shows coins only.
            if (rule?.couponVal!! >0){
                findViewById<TextView>(R.id.tv_coin_val).text = "+${rule?.coinVal}金币"
                findViewById<TextView>(R.id.tv_coupon_val).text = "${rule?.couponVal}元"
                findViewById<View>(R.id.ll_signin_success).visibility = View.VISIBLE
                findViewById<View>(R.id.ll_coupon_layout).visibility = View.VISIBLE
            }else {
                findViewById<TextView>(R.id.tv_coin_val).text = "+${rule?.coinVal}金币"
                findViewById<View>(R.id.ll_signin_success).visibility = View.VISIBLE
            }
        }

        if (!success){
            findViewById<View>(R.id.ll_signin_error).visibility = View.VISIBLE
        }

    }

}
