/*
 * Shows one member's blood sugar summary and a doctor's comment, using ids read from the launching
 * intent. getBefore reads the extras and calls finish when user_id is missing. initView sets up a
 * WebView on a local HTML page, starts a spinner drawable, then fires the comment and blood sugar
 * requests. The blood sugar response fills the summary text views and, 300 ms later, is passed as
 * JSON to the page's appH5Bridge function, whose return stops the spinner. The comment request
 * keeps the first returned comment and shows it when the request finishes.
 */
package com.solrinia.hsdoctor.activity.group.member_v2

import android.graphics.Color
import android.view.View
import android.webkit.WebViewClient
import com.alibaba.fastjson.JSON
import com.bumptech.glide.Glide
import com.jy.baselibrary.http.CRMBaseResponseList
import com.solrinia.hsdoctor.common.utils.Convert
import com.scwang.smartrefresh.layout.internal.ProgressDrawable
import com.tamsiree.rxkit.view.RxToast
import com.solrinia.hsdoctor.R
import com.solrinia.hsdoctor.activity.BaseActivity
import com.solrinia.hsdoctor.bean.BloodSugarBean
import com.solrinia.hsdoctor.bean.BloodSugarCommentInfo
import com.solrinia.hsdoctor.fragment.member_v2.BloodSugarInfoFragment
import com.solrinia.hsdoctor.http.Api
import com.solrinia.hsdoctor.network.bean.ApiResponse
import com.solrinia.hsdoctor.network.levedata.BaseObserver
import com.solrinia.hsdoctor.network.levedata.BaseObserverCallBack
import android.webkit.ValueCallback
import kotlinx.android.synthetic.main.kt_activity_member_blood_sugar_comment_details.*
import org.json.JSONObject

class MemberBloodSugarCommentActivity : BaseActivity() {
    private var userId: String? = null
    private var yunxinId: String? = null
    private var userRole: String? = null
    private var currentUserId: String? = null
    private var currentYunxinId: String? = null
    private var currentUserRole: String? = null
    private var sessionId: String? = null
    private var sessionType: String? = null

    private var bloodSugar: BloodSugarBean? = null
    private var commentData: BloodSugarCommentInfo? = null
    /**
     * The empty default is replaced in getBefore by the extra, which is null when the extra is
     * absent; getComment then sends no request.
     */
    private var commentId: String? = ""
    override fun getBefore() {
        userId = intent.getStringExtra("user_id")
        yunxinId = intent.getStringExtra("yunxin_id")

        userRole = intent.getStringExtra("user_role")
        currentUserId = intent.getStringExtra("current_user_id")
        currentYunxinId = intent.getStringExtra("current_yunxin_id")
        currentUserRole = intent.getStringExtra("current_user_role")
        sessionId = intent.getStringExtra("session_id")
        sessionType = intent.getStringExtra("session_type")
        commentId = intent.getStringExtra("comment_id")

        // Only user_id is checked; every other extra may stay null.
        if (userId == null) {
            RxToast.showToastShort("缺少用户ID，请联系客服")
            finish()
        }
    }

    override fun initLayout() {
        setContentView(R.layout.kt_activity_member_blood_sugar_comment_details)
    }

    override fun initView() {
        lightModule()
        webView.clearCache(true)
        webView.settings.javaScriptEnabled = true
        webView.settings.javaScriptCanOpenWindowsAutomatically = true
        webView.settings.domStorageEnabled = true
        webView.settings.allowFileAccess = true
        // Registers BloodSugarInfoFragment's bridge class under the name "android", so page
        // scripts reach it as window.android.
        webView.addJavascriptInterface(BloodSugarInfoFragment.JavascriptInterface(), "android")
        webView.webViewClient = WebViewClient()
        webView.loadUrl("file:////android_asset/blood_sugar_v2.html?type=1")
        // Replaces the drawable from the field initializer; this instance is the one stopped in
        // attachData2Html's callback.
        progressDrawable = ProgressDrawable()
        progressDrawable.setColor(Color.parseColor("#666666"))
        loadingView.setImageDrawable(progressDrawable)
        progressDrawable.start()
        getComment()
        getBloodSugarData()
    }


    private var progressDrawable = ProgressDrawable()

    private fun showComment() {
        // Does nothing while no comment is stored, so the comment layout keeps its layout-file
        // visibility.
        commentData?.let { data ->
            commentDetailLayout.visibility = View.VISIBLE
            commentContentView.text = data.content
            doctorName.text = data.doctorUserName

            Glide.with(this)
                .load(data.doctorAvatar)
                .error(R.mipmap.ic_default_head_man)
                .placeholder(R.mipmap.ic_default_head_man)
                .fallback(R.mipmap.ic_default_head_man)
                .into(doctorAvatar)
        }
    }

    private fun getComment() {

        if (commentId != null) {
            Api.bloodSugarApi.getCommentById(commentId!!).observe(this@MemberBloodSugarCommentActivity, BaseObserver(object : BaseObserverCallBack<ApiResponse<CRMBaseResponseList<BloodSugarCommentInfo>>>() {
                override fun onSuccess(data: ApiResponse<CRMBaseResponseList<BloodSugarCommentInfo>>) {
                    println("评论内容为：" + JSON.toJSONString(data))
                    data.data?.let { list ->
                        if (list.data.size > 0) {
                            commentData = list.data[0]
                        }
                    }
                }

                // Showing happens here rather than in onSuccess, relying on showComment being a
                // no-op when nothing was stored.
                override fun onFinish() {
                    showComment()
                }
            }))
        }
    }

    private fun getBloodSugarData() {
        // showLoading and hideLoading are a separate indicator from the progressDrawable spinner,
        // which only the WebView callback stops.
        showLoading()
        if (userId != null) {
            Api.bloodSugarApi.getBloodSugarData("1", userId!!).observe(this@MemberBloodSugarCommentActivity, BaseObserver(object : BaseObserverCallBack<ApiResponse<CRMBaseResponseList<BloodSugarBean>>>() {
                override fun onSuccess(data: ApiResponse<CRMBaseResponseList<BloodSugarBean>>) {
                    // showData runs first so the text views are reset to zero even when the
                    // response carries no list.
                    showData(data.data?.data)
                    attachData2Html(data)
                }

                override fun onFinish() {
                    hideLoading()
                }

            }))

        }
    }

    private fun showData(datas: List<BloodSugarBean>?) {
        // Zero defaults stay visible when the list is null or empty; otherwise the first bean's
        // counts and rates overwrite them.
        hiTotalText.text = "0次"
        totalText.text = "0条"
        rateText.text = "0%"
        hiValue.text = "0%"
        loValue.text = "0%"
        normalValue.text = "0%"
        datas?.let {
            if (it.size > 0) {
                // The first bean is kept in the bloodSugar field; its red, blue and green strings
                // fill the high, low and normal views.
                bloodSugar = it[0]
                hiTotalText.text = "${bloodSugar?.redCount}次"
                totalText.text = "${bloodSugar?.count}条"
                rateText.text = bloodSugar?.rate
                hiValue.text = bloodSugar?.red
                loValue.text = bloodSugar?.blue
                normalValue.text = bloodSugar?.green ?: null
            }
        }
    }

    class JavascriptInterface {
        @android.webkit.JavascriptInterface
        fun appH5Bridge() {
        }
    }

    private fun attachData2Html(data: ApiResponse<CRMBaseResponseList<BloodSugarBean>>) {
        // The page is given 300 ms on the handler before the call; appH5Bridge must already be
        // defined by the loaded HTML when it runs.
        handler.postDelayed(Runnable {
            // Pass the JSON as a properly escaped JS string literal
            webView.evaluateJavascript("javascript:appH5Bridge(${JSONObject.quote(Convert.toJson(data))})",
                ValueCallback<String> {
                    // Runs when the script's result returns, hiding the spinner only after the
                    // chart data has been handed over.
                    progressDrawable.stop()
                    loadingView.visibility = View.GONE
                })
        }, 300)
    }
}
