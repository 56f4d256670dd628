/*
 * Searches one group's members by name and sends a tap on a result to either a detail page or a
 * one-to-one chat. getBefore loads the group from GroupProvider using the "group_id" extra. If the
 * group, its member list or its tid is missing, it shows a toast and finishes. initView wires the
 * views, the adapter and the listeners. A search runs only on the keyboard's search action and
 * filters memberList in memory. A tap resolves the current user's own membership and checks
 * canShowDetail before canSingleChat.
 */
package com.solrinia.hsdoctor.activity.group.member

import android.content.Intent
import android.text.Editable
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.tamsiree.rxkit.view.RxToast
import com.solrinia.hsdoctor.R
import com.solrinia.hsdoctor.activity.BaseActivity
import com.solrinia.hsdoctor.activity.message.KtSingleChatActivity
import com.solrinia.hsdoctor.adapter.MemberSearchResultAdapter
import com.solrinia.hsdoctor.common.bean.group.GroupInfo
import com.solrinia.hsdoctor.common.bean.group.GroupMember
import com.solrinia.hsdoctor.common.provider.GroupProvider
import com.solrinia.hsdoctor.flutter.PageRouter
import com.solrinia.hsdoctor.listener.SimpleTextWatcher
import com.solrinia.hsdoctor.manager.UserManager
import java.io.Serializable

class MemberSearchActivity : BaseActivity(), MemberSearchContract.View {

    /**
     * Group resolved in getBefore; the tap handler reads its doctorId and groupId, and the chat
     * intent carries it.
     */
    private var groupInfo: GroupInfo? = null

    /**
     * The group's tid, forwarded to the detail page as "groupTid".
     */
    private var sessionId: String? = null

    private var mEtContent: EditText? = null
    private var mIvClear: ImageView? = null
    private var mTvTotal: TextView? = null
    private var mRefreshLayout: SmartRefreshLayout? = null
    private var mRecyclerView: RecyclerView? = null

    private var mLayoutManager: LinearLayoutManager? = null

    private var mAdapter: MemberSearchResultAdapter? = null

    /**
     * Snapshot of the group's members taken in getBefore; search filters this list and never
     * reloads it.
     */
    private var memberList: List<GroupMember>? = null

    override fun getBefore() {
        val bundle = intent?.extras
        val gid = bundle?.getString("group_id")
        groupInfo = GroupProvider.getInstance().getGroupInfoByGroupId(gid)
        memberList = groupInfo?.members
        sessionId = groupInfo?.tid
        if (memberList == null || sessionId == null || groupInfo == null) {
            RxToast.showToastShort("数据异常")
            finish()
        }
    }

    override fun initLayout() {
        setContentView(R.layout.kt_activity_group_search)
    }

    override fun initView() {
        lightModule()
        mEtContent = findViewById<View>(R.id.et_content) as EditText?
        mIvClear = findViewById<View>(R.id.iv_clear) as ImageView?
        mTvTotal = findViewById<View>(R.id.tv_total) as TextView?
        mRefreshLayout = findViewById<View>(R.id.refresh_layout) as SmartRefreshLayout?
        mRecyclerView = findViewById<View>(R.id.recycler_view) as RecyclerView?

        mLayoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        mRecyclerView?.layoutManager = mLayoutManager
        mAdapter = MemberSearchResultAdapter()

        mRecyclerView?.adapter = mAdapter

        mAdapter?.setOnItemClickListener { adapter, _, position ->
            val t = adapter.getItem(position) as GroupMember
            val u = UserManager.getInstance().userInfo
            if (u != null) {
                // The current user's membership is found by their yunxin accid; if none is found,
                // the tap is ignored.
                val me = GroupProvider.getInstance().findMemberByYunxinAccidInGroup(u.yunxinAccid) ?: return@setOnItemClickListener
                // Tapping your own row does nothing.
                if (t.userId == me.userId) {
                    return@setOnItemClickListener
                }
                val canShowDetail = canShowDetail(t, me)
                val canSingleChat = canSingleChat(t, me)
                // Detail is checked first, and single chat is the fallback. For example, a role
                // "1" user tapping a role "3" member gets no detail, so the chat is opened
                // instead.
                if (canShowDetail) {
                    val paramsMap = HashMap<String, Any?>()
                    val paramMap = HashMap<String, Any?>()
                    // Concatenating with "" turns each value into a string, so a null field
                    // arrives as the text "null".
                    paramMap["userId"] = "" + t.userId
                    paramMap["userName"] = "" + t.name
                    paramMap["yunxinAccid"] = "" + t.yunxinAccid
                    paramMap["doctorId"] = "" + groupInfo?.doctorId
                    paramMap["currentUserRole"] = "" + me.authRole
                    paramMap["groupTid"] = sessionId.toString()
                    paramMap["isSelf"] = "false"
                    // The comment flag is "1" only when the current user's role is "1"; every
                    // other role sends "2".
                    paramMap["commentFlag"] = if ("1" == me.authRole) "1" else "2"
                    paramMap["groupId"] = groupInfo?.groupId.toString()
                    paramMap["fromPage"] = "doctorGroup"
                    paramMap["muteFlag"] = t.mute.toString()
                    paramsMap["param"] = paramMap
                    // The detail page receives a single "param" entry holding the nested map; the
                    // request code is 0.
                    PageRouter.open(this@MemberSearchActivity, "shop:userDetailPage", paramsMap, 0)
                } else if (canSingleChat) {
                    val intent = Intent(this@MemberSearchActivity, KtSingleChatActivity::class.java)
                    // Both members and the group travel as Serializable extras, so these casts
                    // throw if the runtime objects are not Serializable.
                    intent.putExtra("member", t as Serializable)
                    intent.putExtra("current_member", me as Serializable)
                    intent.putExtra("group_info", groupInfo as Serializable?)
                    intent.putExtra("from", "group")
                    startActivity(intent)
                }
            }
        }
        findViewById<View>(com.jy.im.R.id.iv_back).setOnClickListener {
            finish()
        }
        mIvClear?.setOnClickListener { mEtContent?.setText("") }
        mEtContent?.addTextChangedListener(object : SimpleTextWatcher() {

            // Typing only toggles the clear icon and never searches. Emptying the field also
            // blanks the total and the result list.
            override fun afterTextChanged(s: Editable) {
                if (s.isNotEmpty()) {
                    mIvClear?.visibility = View.VISIBLE
                } else {
                    mIvClear?.visibility = View.GONE
                    mTvTotal!!.text = ""
                    mAdapter?.setNewInstance(ArrayList())
                }
            }
        })
        mEtContent?.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
                // Only the search IME action triggers a search. Returning true consumes it, and
                // other actions fall through to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    hideKeyboard(mEtContent!!)
                    search(mEtContent?.text.toString())
                    return true
                }
                return false
            }
        })
    }

    /**
     * Rules are checked in order and the first match wins. The result is true only when the
     * target's role is "5" and the current role is "1" or "2", or one of "3", "4", "6" or "7".
     * Role "8" callers and unknown roles get false. For example, current "2" with target "5"
     * matches the first rule and returns true.
     */
    private fun canShowDetail(target: GroupMember, current: GroupMember): Boolean {
        // 群主、管理员 --> 病历员：查看详情
        if (listOf("1", "2").contains(current.authRole) && "5" == target.authRole) {
            return true
        }
        // 群主、管理员 --> 角色 8：不可查看
        if (listOf("1", "2").contains(current.authRole) && "8" == target.authRole) {
            return false
        }
        // 群主、管理员 --> 其他成员：走单聊
        if (listOf("1", "2").contains(current.authRole) && listOf("1", "2", "3", "4", "6", "7").contains(target.authRole)) {
            return false
        }
        // 病历员 --> 其他成员：走单聊
        if ("5" == current.authRole && listOf("1", "2", "3", "4", "6", "7").contains(target.authRole)) {
            return false
        }
        // 病历员 --> 病历员、角色 8：不可查看
        if ("5" == current.authRole && listOf("5", "8").contains(target.authRole)) {
            return false
        }
        // 普通成员 --> 自己
        if (listOf("3", "4", "6", "7").contains(current.authRole) && target.userId == current.userId) {
            return false
        }
        // 普通成员 --> 其他成员：走单聊
        if (listOf("3", "4", "6", "7").contains(current.authRole) && listOf("1", "2", "3", "4", "6", "7").contains(target.authRole)) {
            return false
        }
        // 普通成员 --> 病历员：查看详情
        return listOf("3", "4", "6", "7").contains(current.authRole) && "5" == target.authRole
    }

    /**
     * The result is true when the current role is "1", "2" or "5" and the target's role is in {1,
     * 2, 3, 4, 6, 7}. It is also true when the current role is "3", "4", "6" or "7", the target's
     * role is in that same set, and the target is a different user. Every other combination
     * returns false. For example, current "5" with target "5" matches no rule and falls through to
     * false.
     */
    private fun canSingleChat(target: GroupMember, current: GroupMember): Boolean {
        // 群主、管理员 --> 病历员：不单聊
        if (listOf("1", "2").contains(current.authRole) && "5" == target.authRole) {
            return false
        }
        // 群主、管理员 --> 角色 8：不单聊
        if (listOf("1", "2").contains(current.authRole) && "8" == target.authRole) {
            return false
        }
        // 群主、管理员 --> 其他成员：可单聊
        if (listOf("1", "2").contains(current.authRole) && listOf("1", "2", "3", "4", "6", "7").contains(target.authRole)) {
            return true
        }
        // 病历员 --> 其他成员：可单聊
        if ("5" == current.authRole && listOf("1", "2", "3", "4", "6", "7").contains(target.authRole)) {
            return true
        }
        // 自己不能跟自己聊天
        if (listOf("3", "4", "6", "7").contains(current.authRole) && target.userId == current.userId) {
            return false
        }
        // 普通成员 --> 其他成员：可单聊
        if (listOf("3", "4", "6", "7").contains(current.authRole) && listOf("1", "2", "3", "4", "6", "7").contains(target.authRole)) {
            return true
        }
        // 普通成员 --> 病历员：不单聊
        if (listOf("3", "4", "6", "7").contains(current.authRole) && "5" == target.authRole) {
            return false
        }
        // 普通成员 --> 角色 8：不单聊
        if (listOf("3", "4", "6", "7").contains(current.authRole) && "8" == target.authRole) {
            return false
        }
        if ("8" == current.authRole) {
            return false
        }
        return false
    }

    /**
     * The match is a case-sensitive substring test on the name, and members with a null name are
     * skipped. An empty keyword matches every named member. For example, "an" matches "Jan" but
     * not "AN".
     */
    private fun search(keywords: String) {
        val sl = ArrayList<GroupMember>()
        memberList?.forEach {
            if (it.name != null && it.name?.contains(keywords) == true) {
                sl.add(it)
            }
        }
        // The adapter's data is replaced by the matches, so an empty result clears the list.
        mAdapter?.setNewInstance(sl)
        // The label shows the number of matches; for example, 3 matches format as 为您找到3位相关成员.
        mTvTotal!!.text = String.format("为您找到%s位相关成员", sl.size)
    }
}
