/*
 * Reads the group from the intent and finds the signed-in user among its members, then loads the
 * members from the server. It shows them through the adapter with uploaders first, and shows the
 * empty view when there are none. Tapping a member may open KtMemberInfoActivity with both sides'
 * ids and roles under request 8195. An OK result reloads the list. If the group extra is missing,
 * getBefore finishes the activity, and initData then returns before it reads the unset groupInfo.
 */
package com.solrinia.hsdoctor.activity.group.member_v2

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jy.baselibrary.http.CRMBaseResponseList
import com.tamsiree.rxkit.view.RxToast
import com.solrinia.hsdoctor.R
import com.solrinia.hsdoctor.activity.BaseActivity
import com.solrinia.hsdoctor.adapter.member_v2.DongBaoMemberAdapter
import com.solrinia.hsdoctor.common.bean.group.GroupInfo
import com.solrinia.hsdoctor.common.bean.group.GroupMember
import com.solrinia.hsdoctor.http.Api
import com.solrinia.hsdoctor.manager.UserManager
import com.solrinia.hsdoctor.network.bean.ApiResponse
import com.solrinia.hsdoctor.network.levedata.BaseObserver
import com.solrinia.hsdoctor.network.levedata.BaseObserverCallBack

/**
 * 瑞特成员: a group's patients with their latest blood sugar, those with new uploads first. A
 * tap opens the member's info page for the group's staff.
 */
class DongBaoMembersActivity : BaseActivity(), DongBaoMemberAdapter.OnGroupMemberItemClickListener {

    private lateinit var groupInfo: GroupInfo
    /**
     * Null when no user is cached, or when the group yields no member for that user's account;
     * onItemClick then does nothing.
     */
    private var currentMember: GroupMember? = null
    private val adapter = DongBaoMemberAdapter()

    override fun getBefore() {
        val info = intent.getSerializableExtra("group_info") as GroupInfo?
        if (info == null) {
            RxToast.showToastShort("缺少必要的参数")
            finish()
            return
        }
        groupInfo = info
        currentMember = UserManager.getInstance().userInfo?.let { groupInfo.findMemberByYunxinid(it.yunxinAccid) }
    }

    override fun initLayout() {
        setContentView(R.layout.kt_activity_dongbao_members)
    }

    override fun initView() {
        lightModule()
        findViewById<View>(R.id.iv_back).setOnClickListener { finish() }
        val list = findViewById<RecyclerView>(R.id.rv_members)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = adapter
        currentMember?.let { adapter.setCurrentMember(it) }
        adapter.setOnGroupMemberItemClickListener(this)
    }

    override fun initData() {
        // After getBefore finishes the activity for a missing extra, the lateinit groupInfo stays
        // unset, and reading it below would throw.
        if (isFinishing) {
            return
        }
        findViewById<View>(R.id.progress_bar).visibility = View.VISIBLE
        // The result comes through a LiveData observer bound to this activity, so callbacks stop
        // once the activity is destroyed.
        Api.groupApi.getGroupMembersById(groupInfo.groupId, 1).observe(this, BaseObserver(object : BaseObserverCallBack<ApiResponse<CRMBaseResponseList<GroupMember>>>() {
            override fun onSuccess(data: ApiResponse<CRMBaseResponseList<GroupMember>>) {
                // A missing body counts as an empty list, which shows the empty view.
                // sortedByDescending is stable, so upload counts 0, 3, 0, 1 come out as 3, 1, 0,
                // 0, with each part in the server's order.
                val members = data.data?.data ?: mutableListOf()
                // new uploads first, the list's order kept within each part
                adapter.setList(members.sortedByDescending { it.uploadBloodCount > 0 })
                findViewById<View>(R.id.ll_data_isempty).visibility = if (members.isEmpty()) View.VISIBLE else View.GONE
            }

            override fun onFinish() {
                // Hides the spinner that was shown just before the request.
                findViewById<View>(R.id.progress_bar).visibility = View.GONE
            }
        }))
    }

    override fun onItemClick(item: GroupMember) {
        val current = currentMember ?: return
        // Only a member with authRole "5" opens a page, and only when the viewer's own role is
        // neither "5" nor "8". For example, a viewer with role "8" tapping a role "5" member gets
        // nothing, and so does any tap on a member whose role is not "5".
        if ("5" != item.authRole || listOf("5", "8").contains(current.authRole)) {
            return
        }
        val intent = Intent(this, KtMemberInfoActivity::class.java)
        intent.putExtra("user_id", item.userId)
        intent.putExtra("user_role", item.authRole)
        intent.putExtra("yunxin_id", item.yunxinAccid)
        intent.putExtra("current_user_id", current.userId)
        intent.putExtra("current_user_role", current.authRole)
        intent.putExtra("current_yunxin_id", current.yunxinAccid)
        intent.putExtra("session_id", groupInfo.tid)
        intent.putExtra("session_type", "Team")
        // 8195 is the request code that onActivityResult checks to reload the list.
        startActivityForResult(intent, 8195)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 8195 && resultCode == RESULT_OK) {
            // the member was removed from the group
            initData()
        }
    }
}
