/*
 * Shows a group join request or invitation taken from a GroupInviteBean and sends the user's
 * answer to the server. The constructor fills the avatar, name, hospital line, title and remark
 * from the bean, then connects both buttons to updateStaus with the bean's id. updateStaus posts
 * the new status through Api.groupApi. It closes the dialog only when that call succeeds, so a
 * failed request leaves the dialog open.
 */
package com.solrinia.hsdoctor.weiget.dialog

import android.app.Dialog
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import com.bumptech.glide.Glide
import com.solrinia.hsdoctor.R
import com.solrinia.hsdoctor.bean.GroupInviteBean
import com.solrinia.hsdoctor.http.Api
import com.solrinia.hsdoctor.network.bean.ApiResponse
import com.solrinia.hsdoctor.network.levedata.BaseObserver
import com.solrinia.hsdoctor.network.levedata.BaseObserverCallBack
import com.solrinia.hsdoctor.observer.MessageObservable

open class GroupInviteAddDialog(context: Context, model: GroupInviteBean) : Dialog(context, R.style.custom_dialog) {

    private var mContext: Context? = null
    private var mUserIcon: ImageView? = null
    private var mTvName: TextView? = null
    private var mTvHospital: TextView? = null
    private var mTvTitle: TextView? = null
    private var mTvDetail: TextView? = null
    private var mTvSure: TextView? = null
    private var mTvCancel: TextView? = null
    private var mLinearDetail: LinearLayout? = null
    /**
     * Copied from model.type in the constructor and read again in updateStaus when the server
     * replies.
     */
    private var type: Int? = null

    init {
        mContext = context
        // touching outside the dialog does not dismiss it
        setCanceledOnTouchOutside(false)
        // the back key can dismiss the dialog
        setCancelable(true)
        setContentView(R.layout.dialog_group_invite_add)

        mUserIcon = findViewById(R.id.iv_image)
        mTvName = findViewById(R.id.tv_name)
        mTvHospital = findViewById(R.id.tv_hospital)
        mTvTitle = findViewById(R.id.tv_title)
        mTvDetail = findViewById(R.id.tv_detail)
        mTvSure = findViewById(R.id.tv_sure)
        mTvCancel = findViewById(com.jy.im.R.id.tv_cancel)
        mLinearDetail = findViewById(R.id.lin_detail)
        Glide.with(context).load(model.avatar)
                .into(mUserIcon!!)
        mTvName?.setText(model.name)
        // The hospital line shows only when all three fields are non-empty. For hospitalName "A",
        // hospitalOffice "B" and jobName "C" it reads "A BC", with no space between office and
        // job.
        if (TextUtils.isEmpty(model.hospitalName) || TextUtils.isEmpty(model.hospitalOffice) || TextUtils.isEmpty(model.jobName)) {
            mTvHospital?.visibility = View.GONE
        } else {
            mTvHospital?.visibility = View.VISIBLE
            mTvHospital?.setText("${model.hospitalName} ${model.hospitalOffice}${model.jobName}")
        }

        mTvTitle?.setText("申请加入你的群")
        type = model.type
        // Type 1 replaces the default request title with the invitation title. Any other value, or
        // null, keeps the default.
        type?.let { type ->
            if (type == 1) {
                mTvTitle?.setText("邀请你加入他的群")
            }
        }
        // A null or empty remark hides the whole detail row, not just the text.
        if (model.remark != null && model.remark != "") {
            mTvDetail?.setText(model.remark)
        } else {
            mLinearDetail?.visibility = View.GONE
        }
        mTvCancel?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // Cancel sends status 2 and confirm sends status 1, both for the same invite id.
                updateStaus(model.id, 2)
            }
        })
        mTvSure?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                updateStaus(model.id, 1)
            }
        })
    }

    private fun updateStaus(id: Int, status: Int) {
        // mContext must be a LifecycleOwner, such as an activity, or this cast throws
        // ClassCastException when a button is tapped.
        Api.groupApi.updateGroupInviteStatus(id, status).observe(mContext as LifecycleOwner, BaseObserver(object : BaseObserverCallBack<ApiResponse<Any>>() {
            override fun onSuccess(response: ApiResponse<Any>) {
                type?.let {
                    // The message list is refreshed only when an invitation (type 1) is accepted
                    // (status 1).
                    if (type == 1 && status == 1) {
                        MessageObservable.get().refreshList(1)
                    }
                }
                dismiss()
            }
        }))
    }
}
