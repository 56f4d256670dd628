/*
 * Shows one person's basic profile and, inside a group chat, lets the logged-in user mute or
 * remove that member. newInstance packs every input into the arguments Bundle. initView reads the
 * Bundle back, binds the views, then takes the P2P or group path before initData fills name,
 * gender, phone, avatar, confirmed age band and an age computed from the birthday. In group
 * sessions the role codes decide which actions are visible, and each tap opens a confirmation
 * dialog whose confirm button calls the group API. Success callbacks feed muteMember or
 * kickFromGroupSuccessful, which update the shared member and mGroupInfo state, refresh the cached
 * member list and close the host activity.
 */
package com.solrinia.hsdoctor.fragment.userinfo

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.bumptech.glide.Glide
import com.jy.baselibrary.http.CRMBaseResponseList
import com.tamsiree.rxkit.view.RxToast
import com.solrinia.hsdoctor.R
import com.solrinia.hsdoctor.bean.UserInfo
import com.solrinia.hsdoctor.common.bean.group.GroupInfo
import com.solrinia.hsdoctor.common.bean.group.GroupMember
import com.solrinia.hsdoctor.common.provider.GroupProvider
import com.solrinia.hsdoctor.fragment.BaseFragment
import com.solrinia.hsdoctor.http.Api
import com.solrinia.hsdoctor.network.bean.ApiResponse
import com.solrinia.hsdoctor.network.levedata.BaseObserver
import com.solrinia.hsdoctor.network.levedata.BaseObserverCallBack
import com.solrinia.hsdoctor.weiget.dialog.ConfirmCancelDialog
import com.solrinia.hsdoctor.weiget.dialog.ImagePreviewDialog
import de.hdodenhof.circleimageview.CircleImageView
import java.text.SimpleDateFormat
import java.util.Arrays
import java.util.Calendar

/**
 * The BasicInfoContract.View methods muteMember and kickFromGroupSuccessful are called from this
 * fragment's own request callbacks, not from a presenter.
 */
class KtBasicInfoFragment : BaseFragment(), BasicInfoContract.View, View.OnClickListener {
    /**
     * 该成员在群中的角色
     */
    private var role: String? = null
    /**
     * The profile being displayed; initData reads every shown field from it.
     */
    private var userInfo: UserInfo? = null
    /**
     * Compared with currentYunxinId to detect that the user is viewing themself, and passed
     * through the mute request back into muteMember.
     */
    private var yunxinId: String? = null

    /**
     * 当前登录用户信息
     */
    private var currentUserInfo: UserInfo? = null
    /**
     * The logged-in user's id and role code; fromTeam compares them against yunxinId and role.
     */
    private var currentYunxinId: String? = null
    private var currentRole: String? = null
    /**
     * Group record of the viewed member, possibly null. Its mute value picks the button label and
     * the value sent, its name fills the dialogs, and its userId is sent to the server.
     */
    private var member: GroupMember? = null

    /**
     * A sessionType of exactly "P2P" selects the one-to-one path; sessionId is looked up as a
     * group tid in fromTeam.
     */
    private var sessionType: String? = null
    private var sessionId: String? = null

    private var mLayoutOperationMember //用户操作成员部分
            : View? = null
    private var mRlRemove //移除成员
            : View? = null
    private var mIvAvatar //头像
            : CircleImageView? = null
    private var mTvName //姓名
            : TextView? = null
    private var mTvGender //性别
            : TextView? = null
    private var mTvConfirmAge //确认的年龄段
            : TextView? = null
    private var mTvAge //年龄
            : TextView? = null
    private var mTvPhone //手机号
            : TextView? = null
    private var mTvMute //禁言
            : TextView? = null
    private var mTvRemove //移除
            : TextView? = null

    /**
     * Set only in fromTeam, so it stays null in P2P sessions; its groupId goes into the mute
     * request and is required before kick success does anything.
     */
    private var mGroupInfo: GroupInfo? = null

    override fun layoutId(): Int {
        return R.layout.fragment_basic_info
    }

    /**
     * Expects the arguments built by newInstance. The Bundle must exist, and user_info and
     * current_user_info must be present, since both are cast to non-null UserInfo.
     */
    override fun initView(view: View) {
        val bundle = arguments
        sessionType = bundle?.getString("session_type")
        sessionId = bundle?.getString("session_id")
        userInfo = bundle?.getSerializable("user_info") as UserInfo
        yunxinId = bundle!!.getString("yunxin_id")
        role = bundle.getString("role")
        currentUserInfo = bundle.getSerializable("current_user_info") as UserInfo
        currentYunxinId = bundle.getString("current_yunxin_id")
        currentRole = bundle.getString("current_role")
        member = bundle.getSerializable("member") as GroupMember?
        mLayoutOperationMember = view?.findViewById(R.id.layout_operation_member)
        mRlRemove = view?.findViewById(R.id.rl_remove)
        mTvName = view?.findViewById<View>(R.id.tv_name) as TextView?
        mTvGender = view?.findViewById<View>(R.id.tv_gender) as TextView?
        mTvConfirmAge = view?.findViewById<View>(R.id.tv_confirm_age) as TextView?
        mTvAge = view?.findViewById<View>(R.id.tv_age) as TextView?
        mTvPhone = view?.findViewById<View>(R.id.tv_phone) as TextView?
        mIvAvatar = view?.findViewById<View>(R.id.iv_avatar) as CircleImageView?
        mTvMute = view?.findViewById<View>(R.id.tv_mute) as TextView?
        mTvRemove = view?.findViewById<View>(R.id.tv_remove) as TextView?
        if ("P2P" == sessionType) {
            fromP2p()
        } else {
            // Any other sessionType, null included, takes the group path.
            fromTeam()
        }
        // Runs after either branch, so both session kinds fill the same profile fields.
        initData()
    }

    /**
     * Hides the whole operation block when viewing oneself or when role is neither "5" nor "8".
     * For example, role "5" with currentRole "1" keeps the block and shows the remove row. Role
     * "8" with currentRole "8" hides the block. Role "5" with currentRole "3" keeps the block with
     * only mute visible.
     */
    private fun fromTeam() { //判断当前登录用户是否能将选中的成员移除群聊
        if (yunxinId == currentYunxinId
                || !Arrays.asList("5", "8").contains(role)
        ) {
            if (null != mLayoutOperationMember) {
                mLayoutOperationMember!!.visibility = View.GONE
            }
        } else {
            //不是点击当前用户不一定有操作他人权限，需要判断当前登录用户的角色然后判断权限
            if (Arrays.asList("5", "8").contains(role)
                    && !Arrays.asList("5", "8").contains(currentRole)) {
                if (null != mRlRemove) {
                    mRlRemove!!.visibility = if ("1" == currentRole || "7" == currentRole
                    ) View.VISIBLE else View.GONE
                }
            } else {
              if (null != mLayoutOperationMember) {
                    mLayoutOperationMember!!.visibility = View.GONE
                }
            }
        }
        // Looked up after the visibility decision and may be null. In that case the mute request
        // sends a null groupId and kick success returns early.
        mGroupInfo = GroupProvider.getInstance().getGroupInfoByTid(sessionId)

        //设置禁言按钮文字
        if (null != mTvMute) {
            // The label reads "群内禁言" when mute is 1 (not muted) and "解除禁言" for any other value,
            // 2 (muted) or a null member.
            mTvMute!!.text = if (null != member && member!!.mute == 1) "群内禁言" else "解除禁言"
        }
        // Listeners are attached only on this path, so the P2P path never reaches onClick.
        if (null != mTvMute) {
            mTvMute!!.setOnClickListener(this)
        }
        if (null != mTvRemove) {
            mTvRemove!!.setOnClickListener(this)
        }
    }

    /**
     * Hides the mute and remove controls for one-to-one chats; no click listeners are set on this
     * path.
     */
    private fun fromP2p() {
        if (null != mLayoutOperationMember) {
            mLayoutOperationMember!!.visibility = View.GONE
        }
    }

    override fun initData() {
        if (null != mTvName) {
            mTvName!!.text = userInfo?.userName
        }
        if (null != mTvGender) {
            // Gender 1 maps to 男, 2 to 女, and any other value or a null userInfo gives an empty
            // label.
            mTvGender!!.text = if (null != userInfo && userInfo!!.gender == 1) {
                "男"
            } else if (null != userInfo && userInfo!!.gender == 2) {
                "女"
            } else {
                ""
            }
        }
        if (null != mTvPhone) {
            mTvPhone!!.text = userInfo?.phone
        }
        // Uses the same gender mapping as the label, with 0 when gender is neither 1 nor 2.
        val defaultIco = if (null != userInfo && userInfo!!.gender == 1) {
            R.mipmap.ic_default_head_man
        } else if (null != userInfo && userInfo!!.gender == 2) {
            R.mipmap.ic_default_head_woman
        } else {
            0
        }
        // The one icon serves as error, placeholder and fallback image, so loading, a failed load
        // and a null avatar URL all show the gender default.
        Glide.with(context!!)
                .load(userInfo?.avatar)
                .error(defaultIco)
                .placeholder(defaultIco)
                .fallback(defaultIco)
                .into(mIvAvatar!!)
        mIvAvatar?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) { //查看大图
                // The preview opens only when context, userInfo and its avatar are all non-null.
                if (null == context || null == userInfo) {
                    return
                }
                if (null != userInfo && null != userInfo!!.avatar) {
                    ImagePreviewDialog(context!!, userInfo!!.avatar).show()
                }
            }
        })
        val sign = userInfo?.sign
        if (null != mTvConfirmAge) {
            // Shows confirmAge only when sign exists and the text is non-empty; otherwise the
            // label is cleared.
            mTvConfirmAge!!.text = if (null != sign && !TextUtils.isEmpty(sign.confirmAge)) {
                sign.confirmAge
            } else {
                ""
            }
        }
        // Age is computed only when birthday is non-empty, and the text must match yyyy-MM-dd or
        // parse throws. If birthday is empty, the age view keeps its layout text.
        val timestamp = userInfo?.birthday
        var age = 0
        if (!TextUtils.isEmpty(timestamp)) {
            val date = SimpleDateFormat("yyyy-MM-dd").parse(timestamp)
            @SuppressLint("WrongConstant") val calendar = Calendar.getInstance()
            val year_now = calendar[Calendar.YEAR] //当前年
            val month_now = calendar[Calendar.MONTH] //当前月
            val day_now = calendar[Calendar.DAY_OF_MONTH] //当前天
            calendar.time = date
            val birth_year = calendar[Calendar.YEAR] //出生年
            val birth_month = calendar[Calendar.MONTH] //出生月
            val birth_day = calendar[Calendar.DAY_OF_MONTH] //出生天
            age = year_now - birth_year //年岁=现在的年-出生的年
            // Subtracts a year when the birthday has not yet come this year. With month indexes 5
            // now and 5 at birth, day 10 now against day 12 at birth gives the year difference
            // minus one. A birth month index of 7 against 5 now also subtracts one.
            if (month_now <= birth_month) { //判断月份
                if (month_now == birth_month) { //判断天
                    if (day_now < birth_day) { //天数小于就让他减一岁
                        age--
                    }
                } else { //当前月在出生月前
                    age--
                }
            }
            mTvAge!!.text = String.format("%d", age)
        }
    }

    /**
     * The prompt follows the same rule as the button: mute equal to 1 asks to mute, and anything
     * else asks to unmute.
     */
    private fun muteTeamMember() { //禁言或者解禁
        val msg = if (null != member && member!!.mute == 1) {
            "确认将" + (if (null != member) member!!.name else null) + "禁言？"
        } else {
            "确认解除" + (if (null != member) member!!.name else null) + "的禁言？"
        }
        // yunxinId travels with the request only so that the success callback can hand it to
        // muteMember.
        ConfirmCancelDialog(context!!, msg, object : ConfirmCancelDialog.OnConfirmCancelListener {
            override fun onConfirm() {
                // Sends 2 (mute) when mute is currently 1, otherwise 1 (unmute); the success callback
                // treats 2 as muted.
                muteTeamMember(yunxinId, if (null != member) member!!.userId else null,
                        if (null != mGroupInfo) mGroupInfo!!.groupId else null, if (null != member && member!!.mute == 1) 2 else 1)
            }

            override fun onCancel() {}
        }).show()
    }

    /**
     * Confirming proceeds only when userInfo is non-null. The current user's id is sent as a
     * string next to the member's userId.
     */
    private fun kickFromGroup() { //将成员移除群聊
        ConfirmCancelDialog(context!!, "确认将" + (if (null != member) member!!.name else null) + "移除群聊？", object : ConfirmCancelDialog.OnConfirmCancelListener {
            override fun onConfirm() {
                if (null != userInfo) {
                    kickFromGroup(currentUserInfo?.id.toString(), if (null != member) member!!.userId else null)
                }
            }

            override fun onCancel() {}
        }).show()
    }

    /**
     * Called with isMute true when the value sent was 2. It updates the local member and relabels
     * the button without refetching from the server.
     */
    override fun muteMember(isMute: Boolean, userId: String?) {
        if (null != member) {
            // Mute is stored as 2 for muted and 1 for not muted, matching the values sent to the
            // server.
            member!!.mute = if (isMute) 2 else 1
        }
        if (null != member && null != mTvMute) {
            mTvMute!!.text = if (null != member && member!!.mute == 1) "群内禁言" else "解除禁言"
        }
    }

    /**
     * Does nothing when mGroupInfo or its groupId is missing. Otherwise it toasts, refreshes the
     * cached member list, sets RESULT_OK for the caller and finishes the host activity.
     */
    override fun kickFromGroupSuccessful() {
        if (null == mGroupInfo || TextUtils.isEmpty(mGroupInfo!!.groupId)) {
            return
        }
        RxToast.showToastShort("移除成功")
        refreshMemberByGroupId(if (null != mGroupInfo) mGroupInfo!!.groupId else null)
        activity!!.setResult(Activity.RESULT_OK, Intent())
        activity!!.finish()
    }

    /**
     * Only tv_mute and tv_remove ever get this listener, and only in fromTeam.
     */
    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.tv_mute -> { //禁言或者解除禁言
                muteTeamMember()
            }
            R.id.tv_remove -> { //踢出群聊
                kickFromGroup()
            }
            else -> {
            }
        }
    }

    /**
     * Observed with this fragment as lifecycle owner; only onSuccess is handled, so a failed
     * request leaves the label unchanged.
     */
    private fun muteTeamMember(yunxinAccid: String?, userId: String?, groupId: String?, mute: Int) {
        Api.groupApi.muteTeamMember(userId, groupId, mute).observe(this, BaseObserver(object : BaseObserverCallBack<ApiResponse<Any>>() {
            override fun onSuccess(data: ApiResponse<Any>) {
                muteMember(mute == 2, yunxinAccid)
            }
        }))
    }

    /**
     * Passes a fixed 1 as the third argument; only success is handled, and it triggers
     * kickFromGroupSuccessful.
     */
    private fun kickFromGroup(doctorId: String, userId: String?) {
        Api.groupApi.kickFromGroup(doctorId, userId, 1).observe(this, BaseObserver(object : BaseObserverCallBack<ApiResponse<CRMBaseResponseList<Any>>>() {
            override fun onSuccess(data: ApiResponse<CRMBaseResponseList<Any>>) {
                kickFromGroupSuccessful()
            }
        }))
    }
    /**
     * groupId must be non-null; kickFromGroupSuccessful checks it before calling. The fetched list
     * replaces members on the cached group found by groupId, and nothing changes when the response
     * data or that cached group is null.
     */
    private fun refreshMemberByGroupId( groupId:String?){

        Api.groupApi.getGroupMembersById(groupId!!).observe(this,BaseObserver(object :BaseObserverCallBack<ApiResponse<CRMBaseResponseList<GroupMember>>>(){
            override fun onSuccess(data: ApiResponse<CRMBaseResponseList<GroupMember>>) {
                 data.data?.let {
                     val groupInfoByGroupId = GroupProvider.getInstance().getGroupInfoByGroupId(groupId)
                     if (groupInfoByGroupId!=null)groupInfoByGroupId.members = it.data
                 }
            }
        }))

    }

    companion object {
        /**
         * The Bundle keys must match those read in initView; sessionId and member may be null,
         * while both UserInfo values must not be.
         */
        fun newInstance(sessionType: String, sessionId: String?, userInfo: UserInfo, yunxinId: String, role: String, currentUserInfo: UserInfo, currentYunxinId: String, currentRole: String, member: GroupMember?): KtBasicInfoFragment {
            val fragment = KtBasicInfoFragment()
            val args = Bundle()
            args.putString("session_type", sessionType)
            args.putString("session_id", sessionId)
            args.putSerializable("user_info", userInfo)
            args.putString("yunxin_id", yunxinId)
            args.putString("role", role)
            args.putSerializable("current_user_info", currentUserInfo)
            args.putString("current_yunxin_id", currentYunxinId)
            args.putString("current_role", currentRole)
            args.putSerializable("member", member)
            fragment.arguments = args
            return fragment
        }
    }
}
