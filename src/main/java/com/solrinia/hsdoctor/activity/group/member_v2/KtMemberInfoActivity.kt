/*
 * Reads from the extras the member's and the viewer's ids and roles and the session. It copies
 * these, with the share and comment ids, into JYSpTool. It then runs two requests side by side:
 * the user info by yunxin id and the health plan record by user id. The first tab shows once the
 * user info arrives, and the blood sugar tab also waits for the record. Each tab's fragment is
 * built once, kept in fragments, and put into fl_content each time its tab is chosen.
 */
package com.solrinia.hsdoctor.activity.group.member_v2

import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.jy.baselibrary.utils.JYSpTool
import com.tamsiree.rxkit.view.RxToast
import com.solrinia.hsdoctor.R
import com.solrinia.hsdoctor.activity.BaseActivity
import com.solrinia.hsdoctor.bean.UserInfo
import com.solrinia.hsdoctor.common.bean.group.GroupMemberV2
import com.solrinia.hsdoctor.common.constant.Constants
import com.solrinia.hsdoctor.common.provider.GroupProvider
import com.solrinia.hsdoctor.fragment.member_v2.BloodSugarInfoFragment
import com.solrinia.hsdoctor.fragment.userinfo.HealthInfoFragment
import com.solrinia.hsdoctor.fragment.userinfo.KtBasicInfoFragment
import com.solrinia.hsdoctor.http.Api
import com.solrinia.hsdoctor.manager.UserManager
import com.solrinia.hsdoctor.network.bean.ApiResponse
import com.solrinia.hsdoctor.network.levedata.BaseObserver
import com.solrinia.hsdoctor.network.levedata.BaseObserverCallBack

/**
 * 成员信息: a group member's basic profile (mute or remove the member), health signs with dose
 * records, and blood sugar, one tab each. The extras name the member and the user looking at it;
 * they are also kept under Constants.Key.KEY_MEMBER_INFO_PAGE_*, where the blood sugar tab reads them.
 */
class KtMemberInfoActivity : BaseActivity() {

    /**
     * Extras as received. userId and yunxinId are required, and the others may be null.
     */
    private var userId: String? = null
    private var userRole: String? = null
    private var yunxinId: String? = null
    private var currentUserRole: String? = null
    private var currentYunxinId: String? = null
    private var sessionId: String? = null
    private var sessionType: String? = null

    /**
     * Set by the user-info request; until it arrives, no tab can be shown.
     */
    private var userInfo: UserInfo? = null
    /**
     * Set by the health plan request; the blood sugar tab is built from it.
     */
    private var memberInfo: GroupMemberV2? = null
    private lateinit var tabs: List<TextView>
    /**
     * One cached fragment per tab, indexed like tabs: 0 basic, 1 health, 2 blood sugar.
     */
    private val fragments = arrayOfNulls<Fragment>(3)

    override fun getBefore() {
        userId = intent.getStringExtra("user_id")
        userRole = intent.getStringExtra("user_role")
        yunxinId = intent.getStringExtra("yunxin_id")
        currentUserRole = intent.getStringExtra("current_user_role")
        currentYunxinId = intent.getStringExtra("current_yunxin_id")
        sessionId = intent.getStringExtra("session_id")
        sessionType = intent.getStringExtra("session_type")
        val keys = mapOf(
                Constants.Key.KEY_MEMBER_INFO_PAGE_USER_ID to userId,
                Constants.Key.KEY_MEMBER_INFO_PAGE_USER_ROLE to userRole,
                Constants.Key.KEY_MEMBER_INFO_PAGE_YUNXIN_ID to yunxinId,
                Constants.Key.KEY_MEMBER_INFO_PAGE_CURRENT_USER_ID to intent.getStringExtra("current_user_id"),
                Constants.Key.KEY_MEMBER_INFO_PAGE_CURRENT_USER_ROLE to currentUserRole,
                Constants.Key.KEY_MEMBER_INFO_PAGE_CURRENT_YUNXIN_ID to currentYunxinId,
                Constants.Key.KEY_MEMBER_INFO_PAGE_FROM_SESSION_ID to sessionId,
                Constants.Key.KEY_MEMBER_INFO_PAGE_FROM_SESSION_TYPE to sessionType,
                Constants.Key.KEY_MEMBER_INFO_PAGE_SHARE_ID to intent.getStringExtra("share_id"),
                Constants.Key.KEY_MEMBER_INFO_PAGE_COMMENT_ID to intent.getStringExtra("comment_id"))
        // Every key is written on each open, with null stored as an empty string. This way no
        // value from an earlier member page remains under these keys.
        for ((key, value) in keys) {
            JYSpTool.putString(this, key, value ?: "")
        }
        // The keys are saved before this check, so they hold this intent's values even when the
        // page closes at once.
        if (userId == null || yunxinId == null) {
            RxToast.showToastShort("缺少必要的参数")
            finish()
        }
    }

    override fun initLayout() {
        setContentView(R.layout.kt_activity_member_info)
    }

    override fun initView() {
        lightModule()
        findViewById<View>(R.id.iv_back).setOnClickListener { finish() }
        tabs = listOf(findViewById(R.id.tv_tab_basic), findViewById(R.id.tv_tab_health), findViewById(R.id.tv_tab_blood_sugar))
        tabs.forEachIndexed { index, tab -> tab.setOnClickListener { showTab(index) } }
    }

    override fun initData() {
        // Skips the requests when getBefore has finished the activity for a missing id, because
        // the !! reads below would throw.
        if (isFinishing) {
            return
        }
        Api.userApi.getUserInfoByYunxinId(yunxinId!!).observe(this, BaseObserver(object : BaseObserverCallBack<ApiResponse<UserInfo>>() {
            override fun onSuccess(data: ApiResponse<UserInfo>) {
                userInfo = data.data
                // The first tab appears only after this response arrives. If the request fails,
                // the content area stays empty.
                showTab(0)
            }
        }))
        Api.healthPlanApi.userInfo(userId!!).observe(this, BaseObserver(object : BaseObserverCallBack<ApiResponse<GroupMemberV2>>() {
            override fun onSuccess(data: ApiResponse<GroupMemberV2>) {
                // Shows nothing by itself. A tap on the blood sugar tab before this arrives is
                // ignored, and the user can tap again later.
                memberInfo = data.data
            }
        }))
    }

    private fun showTab(index: Int) {
        // Tab taps before the user info loads are ignored, so no tab is marked selected.
        val user = userInfo ?: return
        if (index == 2 && memberInfo == null) {
            return
        }
        // A cached fragment is reused. For example, switching 0, then 2, then 0 shows again the
        // basic info fragment that was built with the user info at its first display.
        val fragment = fragments[index] ?: when (index) {
            0 -> KtBasicInfoFragment.newInstance(sessionType ?: "Team", sessionId, user, yunxinId!!, userRole ?: "",
                    UserManager.getInstance().userInfo, currentYunxinId ?: "", currentUserRole ?: "",
                    GroupProvider.getInstance().findMemberByYunxinAccidInGroup(sessionId, yunxinId))
            1 -> HealthInfoFragment.newInstance(user)
            else -> BloodSugarInfoFragment.newInstance(memberInfo!!)
        }.also { fragments[index] = it }
        tabs.forEachIndexed { i, tab -> tab.isSelected = i == index }
        // replace removes the previous tab's fragment from the container. The cached instance is
        // added again when its tab is chosen.
        supportFragmentManager.beginTransaction().replace(R.id.fl_content, fragment).commit()
    }
}
