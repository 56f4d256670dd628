/*
 * Shows a group member's blood sugar summary as text and as a chart in a bundled HTML page, and
 * lets a viewer with role "1" comment on a member with role "5". initView reads the page context
 * from JYSpTool. It then either loads an existing comment or share, or shows the range picker.
 * When the arguments carry member_info, it sets up the WebView and requests data.
 * getBloodSugarData fills the labels through showData, keeps the first record in bloodSugar, and
 * passes the full response as JSON to the page's appH5Bridge function. Saving a comment stores the
 * returned id, broadcasts it with counts taken from bloodSugar, and finishes the activity.
 */
package com.solrinia.hsdoctor.fragment.member_v2

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.webkit.WebViewClient

import com.bumptech.glide.Glide
import com.jy.baselibrary.http.CRMBaseResponseList
import com.solrinia.hsdoctor.common.utils.Convert
import com.jy.baselibrary.utils.JYSpTool
import com.scwang.smartrefresh.layout.internal.ProgressDrawable
import com.tamsiree.rxkit.view.RxToast
import com.solrinia.hsdoctor.R
import com.solrinia.hsdoctor.bean.BloodSugarBean
import com.solrinia.hsdoctor.bean.BloodSugarCommentInfo
import com.solrinia.hsdoctor.bean.BloodSugarCommentResult
import com.solrinia.hsdoctor.common.bean.group.GroupMemberV2
import com.solrinia.hsdoctor.fragment.BaseFragment
import com.solrinia.hsdoctor.http.Api
import com.solrinia.hsdoctor.network.bean.ApiResponse
import com.solrinia.hsdoctor.network.levedata.BaseObserver
import com.solrinia.hsdoctor.network.levedata.BaseObserverCallBack

import kotlinx.android.synthetic.main.fragment_blood_sugar_info_v2.*

class BloodSugarInfoFragment : BaseFragment() {

    private var userRole: String?= null
    private var currentUserId:String?= null
    private var currentUserRole:String?= null
    private var sessionType:String?= null
    private var currentYunxinId:String?= null
    private var memberInfo: GroupMemberV2? = null
    private var bloodSugar: BloodSugarBean? = null
    private var commentData: BloodSugarCommentInfo? = null
    // Default to empty so the TextUtils.isEmpty checks in initView and commentSaveSuccessful have
    // a value before JYSpTool fills them.
    private var shareId: String=""
    private var commentId: String=""
    // Replaced and started in initView only when member_info is present; the evaluateJavascript
    // callback in attachData2Html stops it.
    private var progressDrawable = ProgressDrawable()

    companion object {
        // member_info is stored as Serializable; without it initView skips the WebView setup, and
        // memberInfo stays null so getBloodSugarData sends no request.
        fun newInstance(memberInfo: GroupMemberV2): BloodSugarInfoFragment {
            val fragment = BloodSugarInfoFragment()
            val args = Bundle()
            args.putSerializable("member_info", memberInfo)
            fragment.arguments = args
            return fragment
        }
    }

    // Identify the member being viewed; userId goes into the saved comment and both go into the
    // broadcast.
    private var userId: String? = null
    private var yunxinId: String? = null

    override fun layoutId(): Int = R.layout.fragment_blood_sugar_info_v2

    override fun initView(view: View) {
        userId = JYSpTool.getString(context,"key_member_info_page_user_id")
        yunxinId = JYSpTool.getString(context,"key_member_info_page_yunxin_id")
        userRole = JYSpTool.getString(context,"key_member_info_page_user_role")

        currentUserId = JYSpTool.getString(context,"key_member_info_page_current_user_id")
        currentYunxinId = JYSpTool.getString(context,"key_member_info_page_current_yunxin_id")
        currentUserRole = JYSpTool.getString(context,"key_member_info_page_current_user_role")
        sessionType = JYSpTool.getString(context,"key_member_info_page_from_session_type")

        shareId = JYSpTool.getString(context,"key_member_info_page_share_id")
        commentId = JYSpTool.getString(context,"key_member_info_page_comment_id")

        // The comment input is shown only for this exact pair of role strings; showComment may
        // hide it again later.
        if ("1" == currentUserRole && "5" == userRole) {
            commentLayout.visibility = View.VISIBLE
        } else {
            commentLayout.visibility = View.GONE
        }

        // commentId wins over shareId; in both cases the range picker is hidden and the loaded
        // record decides what showComment displays.
        if(!TextUtils.isEmpty(commentId)){
            chooseTypeLayout.visibility = View.GONE

            getComment()
        }else if(!TextUtils.isEmpty(shareId)){
            chooseTypeLayout.visibility = View.GONE

            getShare()
        }else{
            chooseTypeLayout.visibility = View.VISIBLE
        }

        if (arguments != null && arguments!!.containsKey("member_info")) {
            memberInfo = arguments?.getSerializable("member_info") as GroupMemberV2

            webView.clearCache(true)
            webView.settings.javaScriptEnabled = true
            webView.settings.javaScriptCanOpenWindowsAutomatically = true
            webView.settings.domStorageEnabled = true
            webView.settings.allowFileAccess = true
            // Registers an object under the name "android" whose only exposed method takes no
            // arguments and does nothing.
            webView.addJavascriptInterface(JavascriptInterface(), "android")
            webView.webViewClient = WebViewClient()
            webView.loadUrl("file:////android_asset/blood_sugar_v2.html?type=1")

            progressDrawable = ProgressDrawable()
            progressDrawable.setColor(Color.parseColor("#666666"))
            loadingView.setImageDrawable(progressDrawable)
            progressDrawable.start()

            // Pre-selects the first button so the highlight matches range "1", which initData
            // requests next.
            chooseType_7.isSelected = true
            initData()
        }

        // Each button clears the other's selection before reloading, so only one range is
        // highlighted at a time.
        chooseType_7.setOnClickListener {
            chooseType_14.isSelected = false
            chooseType_7.isSelected = true

            getBloodSugarData("1")
        }

        chooseType_14.setOnClickListener {
            chooseType_7.isSelected = false
            chooseType_14.isSelected = true

            getBloodSugarData("2")
        }

        sendView.setOnClickListener {
            val comment: String = etContent.text.toString()
            if (TextUtils.isEmpty(comment)) {
                RxToast.showToastShort("评论内容不能为空")
            } else {
                saveComment(comment)
            }
        }

    }

    // The comment is attached to share_id, not commentId; map values may be null because the
    // fields read from JYSpTool are nullable.
    private fun saveComment(comment: String) {
        val map = mutableMapOf<String, String?>()
        map["user_id"] = userId
        map["doctor_id"] = currentUserId
        map["content"] = comment
        map["share_id"] = shareId

        Api.bloodSugarApi.saveComment(map).observe(this, BaseObserver(object :
            BaseObserverCallBack<ApiResponse<BloodSugarCommentResult>>() {

            override fun onSuccess(data: ApiResponse<BloodSugarCommentResult>) {
                val result = data.data
                if(result != null) {
                    // Keeps the previous commentId when the response carries no id.
                    commentId = result.data.id ?: commentId
                }
                // Called even when result is null; commentSaveSuccessful does nothing if commentId
                // is still empty, so the screen stays open.
                commentSaveSuccessful()
            }
        }))
    }

    // Sends the saved comment id to receivers of this action, then closes the host activity. The
    // counts come from whatever record showData last stored, or 0 if none loaded.
    private fun commentSaveSuccessful() {
        if(!TextUtils.isEmpty(commentId)){
            val saveCommentIntent = Intent("com.solrinia.hsdoctor.send_blood_sugar_comment_2_group")
            saveCommentIntent.putExtra("comment_id", commentId)
            saveCommentIntent.putExtra("user_id", userId)
            saveCommentIntent.putExtra("yunxin_accid", yunxinId)
            saveCommentIntent.putExtra("count", getCount())
            saveCommentIntent.putExtra("un_qualified_count", getUnQualifiedCount())
            saveCommentIntent.putExtra("session_type", sessionType)
            context?.sendBroadcast(saveCommentIntent)
            activity?.finish()
        }
    }

    private fun getCount(): Int {
        return if (bloodSugar == null) 0 else bloodSugar!!.count
    }

    private fun getUnQualifiedCount(): Int {
        if (null == bloodSugar) {
            return 0
        }
        // Adds red and blue counts; e.g. redCount 3 and blueCount 2 give 5.
        return bloodSugar!!.redCount + bloodSugar!!.blueCount
    }

    override fun initData() {
        getBloodSugarData("1")
    }

    // The request is observed with this fragment as lifecycle owner. hideLoading sits in onFinish
    // rather than onSuccess, so the success path is not the only one that ends the loading state.
    private fun getBloodSugarData(timeRange:String){
        showLoading()
        memberInfo?.let {
            Api.bloodSugarApi.getBloodSugarData(timeRange,it.getIdStr()).observe(this, BaseObserver(object :
                BaseObserverCallBack<ApiResponse<CRMBaseResponseList<BloodSugarBean>>>() {

                override fun onSuccess(data: ApiResponse<CRMBaseResponseList<BloodSugarBean>>) {
                    // showData gets only the inner list; the page receives the whole response
                    // object.
                    showData(data.data?.data)
                    attachData2Html(data)
                }

                override fun onFinish() {
                    hideLoading()
                }
            }))
        }
    }

    // Only the first record is used. showComment runs from onFinish, but it does nothing while
    // commentData is still null.
    private fun getComment(){
        Api.bloodSugarApi.getCommentById(commentId).observe(this, BaseObserver(object :
            BaseObserverCallBack<ApiResponse<CRMBaseResponseList<BloodSugarCommentInfo>>>() {

            override fun onSuccess(data: ApiResponse<CRMBaseResponseList<BloodSugarCommentInfo>>) {
                val result = data.data
                if(result != null && result.data.size>0) {
                    commentData = result.data[0]
                }
            }

            override fun onFinish() {
                showComment()
            }
        }))
    }

    // Same flow as getComment, looked up by shareId; both write the same commentData field.
    private fun getShare(){
        Api.bloodSugarApi.getShareById(shareId).observe(this, BaseObserver(object :
            BaseObserverCallBack<ApiResponse<CRMBaseResponseList<BloodSugarCommentInfo>>>() {

            override fun onSuccess(data: ApiResponse<CRMBaseResponseList<BloodSugarCommentInfo>>) {
                val result = data.data
                if(result != null && result.data.size>0) {
                    commentData = result.data[0]
                }
            }

            override fun onFinish() {
                showComment()
            }
        }))
    }

    private fun showComment(){
        if(commentData != null){
            val data = commentData!!
            // Non-empty content switches to the read-only detail view, hiding both the input and
            // the range picker.
            if (!TextUtils.isEmpty(data.content)) {
                commentLayout.visibility = View.GONE
                chooseTypeLayout.visibility = View.GONE
                commentDetailLayout.visibility = View.VISIBLE
                commentContentView.text = data.content
                doctorName.text = data.doctorUserName
                // The same default head image covers loading, load failure and a null avatar URL.
                Glide.with(this)
                        .load(data.doctorAvatar)
                        .error(R.mipmap.ic_default_head_man)
                        .placeholder(R.mipmap.ic_default_head_man)
                        .fallback(R.mipmap.ic_default_head_man)
                        .into(doctorAvatar)
            } else {
                commentDetailLayout.visibility = View.GONE
            }
        }
    }

    private fun showData(datas: MutableList<BloodSugarBean>?) {
        // Reset first so a null or empty list shows zeros instead of the previous range's numbers;
        // bloodSugar itself keeps its earlier value in that case.
        hiTotalText.text = "0次"
        totalText.text = "0条"
        rateText.text = "0%"
        hiValue.text = "0%"
        loValue.text = "0%"
        normalValue.text = "0%"

        if (datas != null && datas.size > 0) {
            bloodSugar = datas[0]
            // Counts get unit suffixes, while rate and the three percentages are shown exactly as
            // the server sends them.
            hiTotalText.text = "${bloodSugar?.redCount}次"
            totalText.text = "${bloodSugar?.count}条"
            rateText.text = bloodSugar?.rate
            hiValue.text = bloodSugar?.red
            loValue.text = bloodSugar?.blue
            normalValue.text = bloodSugar?.green
        }
    }

    private fun attachData2Html(data: ApiResponse<CRMBaseResponseList<BloodSugarBean>>) {
        // Evaluation waits 300 ms after the response arrives, even if the page has already loaded.
        handler.postDelayed({
            // The JSON is placed inside a single-quoted JavaScript string, so backslashes are
            // doubled before quotes are escaped. For example, a\b becomes a\\b and a'b becomes
            // a\'b. Reversing the order would double the backslash just added before each quote.
            val json = Convert.toJson(data).replace("\\", "\\\\").replace("'", "\\'")
            // The callback runs once the script has been evaluated, and only then is the spinner
            // stopped and hidden.
            webView.evaluateJavascript("javascript:appH5Bridge('${json}')") {
                progressDrawable.stop()
                loadingView.visibility = View.GONE
            }
        }, 300)
    }

    // Exposed to the page as "android"; appH5Bridge has an empty body, so calls from the page have
    // no effect on the app.
    class JavascriptInterface {
        @android.webkit.JavascriptInterface
        fun appH5Bridge() {
        }
    }
}
