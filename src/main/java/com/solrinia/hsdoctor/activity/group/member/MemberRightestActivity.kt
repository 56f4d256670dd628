/*
 * Shows a group's members as a list sorted for quick lookup, and sends the user to chat or a
 * member profile when a row is tapped. It reads the group from the launching intent and asks for
 * the members with uploads by calling `getGroupMembersById(groupId, 1)`. If the cached group has
 * no member list, it also loads the full list, which click handling needs to find the current
 * user. `showRightestData` sorts the result into rows with section headers and wires an alphabet
 * strip that jumps to each header. Results from the profile and comment screens are forwarded to
 * the caller or sent as a team message, and then the screen closes.
 */
package com.solrinia.hsdoctor.activity.group.member

import android.content.Intent
import android.text.TextUtils
import android.util.SparseArray
import android.view.View
import android.widget.ProgressBar
import com.jy.baselibrary.http.CRMBaseResponseList
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.msg.MessageBuilder
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.tamsiree.rxkit.view.RxToast
import com.solrinia.hsdoctor.R
import com.solrinia.hsdoctor.activity.BaseActivity
import com.solrinia.hsdoctor.activity.group.member_v2.KtMemberInfoActivity
import com.solrinia.hsdoctor.activity.message.KtSingleChatActivity
import com.solrinia.hsdoctor.common.bean.group.GroupInfo
import com.solrinia.hsdoctor.common.bean.group.GroupMember
import com.solrinia.hsdoctor.common.provider.GroupProvider
import com.solrinia.hsdoctor.common.weiget.message.members.HanziToPinyin
import com.solrinia.hsdoctor.common.weiget.message.members.PinnedSectionListView
import com.solrinia.hsdoctor.common.weiget.message.members.TextIndexWeight
import com.solrinia.hsdoctor.common.weiget.message.members.adapter.SessionMembersAdapter
import com.solrinia.hsdoctor.http.Api
import com.solrinia.hsdoctor.manager.UserManager
import com.solrinia.hsdoctor.network.bean.ApiResponse
import com.solrinia.hsdoctor.network.levedata.BaseObserver
import com.solrinia.hsdoctor.network.levedata.BaseObserverCallBack
import com.solrinia.hsdoctor.observer.MessageObservable
import com.solrinia.hsdoctor.observer.MessageObserver
import com.solrinia.hsdoctor.weiget.message.attachment.DoctorCommentMsgAttachment
import java.util.Collections

/**
 * Registers itself with `MessageObservable` in `initLayout` and unregisters in `onDestroy`, so
 * those two calls must stay paired.
 */
class MemberRightestActivity : BaseActivity(), MemberRightestContract.View, SessionMembersAdapter.OnMemberClickListener, MessageObserver {

    private var fromMain:Boolean = false
    private lateinit var groupInfo: GroupInfo
    /**
     * Holds the displayed rows, meaning header entries (type 1) mixed with member entries, once
     * `showRightestData` has run.
     */
    private var memberList: MutableList<GroupMember> = mutableListOf()
    /**
     * After sorting, this holds only the members that were not moved into the "新" section, because
     * `getSortMemberList` removes those from the list passed in.
     */
    private var dataList: MutableList<GroupMember> = mutableListOf()
    /**
     * Maps a position in the index strip's list of labels to the row position of that label's
     * header in `memberList`.
     */
    private var indexArray: SparseArray<Int> = SparseArray()
    private lateinit var mListView: PinnedSectionListView
    private lateinit var mProgressBar: ProgressBar
    private lateinit var mIndexWeight: TextIndexWeight
    private lateinit var memberAdapter: SessionMembersAdapter
    /**
     * Guards `refreshInfo`: the adapter is refreshed only while this is true, and it is reset
     * after each refresh.
     */
    private var isRefresh = false

    /**
     * With no extras the screen shows a toast and closes; otherwise `groupInfo` is read, and every
     * later method relies on it being set.
     */
    override fun getBefore() {
        val bundle = intent.extras
        if (bundle == null){
            RxToast.showToastShort("缺少必要的参数")
            finish()
        }else{
            groupInfo = bundle.getSerializable("group_info") as GroupInfo
            // Publishes the team id as the current session in the shared `GroupProvider`.
            GroupProvider.getInstance().sessionId = groupInfo.tid
            fromMain = bundle.getBoolean("from_main",false)
        }
    }

    override fun initLayout() {
        MessageObservable.get().registerObserver(this)
        setContentView(R.layout.kt_activity_member_rightest)
    }

    override fun initView() {
        lightModule()
        mListView = findViewById(R.id.lv_content)
        mIndexWeight = findViewById(R.id.lv_index)
        mProgressBar = findViewById(R.id.progress_bar)
        //搜索
        findViewById<View>(R.id.search_layout).setOnClickListener {
            val intent = Intent(this, MemberSearchActivity::class.java)
            // The search screen receives only the group id, not the loaded members.
            intent.putExtra("group_id",groupInfo.groupId)
            startActivity(intent)
        }
    }

    /**
     * The progress bar shown here is hidden only by `showRightestData` or `onError`.
     */
    override fun initData() {
        mProgressBar.visibility = View.VISIBLE
        // The full member list is fetched only when the cached group lacks one; `onMemeberClick`
        // needs it to find the current user's own entry.
        if (groupInfo.getMembers() == null) {
            getGroupMembersById()
        }
        getRightestList()
    }

    /**
     * Builds the display order: members with uploads go first under a "新" header, then the rest
     * are grouped under uppercase initial headers with "#" last. For example, members A(uploads
     * 2), B named "Li" and C named "123" become [新, A, L, B, #, C]. The list passed in is changed,
     * because the upload members are removed from it.
     */
    fun <T : GroupMember> getSortMemberList(members: MutableList<T>): MutableList<T> {
        var sortList = mutableListOf<T>()
        var list: MutableList<T>
        var map = mutableMapOf<String, MutableList<T>>()
        for (t in members) {
            if (t.uploadBloodCount > 0) {
                sortList.add(t!!);
            }
        }

        // Header rows are built by reflection from the runtime class of the first member, so the
        // returned list keeps element type T. That class needs a no-argument constructor; if
        // creation throws, the header is skipped and only its members are added.
        if (!sortList.isEmpty()) {
            try {
                var t: T = members[0].javaClass.newInstance()
                t.type = 1
                t.name = "新"
                sortList.add(0, t)
            } catch (e: InstantiationException) {
                e.printStackTrace()
            } catch (e: IllegalAccessException) {
                e.printStackTrace()
            }
        }

        if(sortList.size > 0) {
            // Removes the upload members so they are not grouped a second time under their
            // initials.
            members.removeAll(sortList)
        }

        for (t in members) {
            var firstChar: String?

            var name = t.name
            if (TextUtils.isEmpty(name) && name == null) {
                name = ""
            }
            firstChar = getFirstChar(name)
            if (map.containsKey(firstChar)) {
                list = map.get(firstChar) as MutableList<T>
            } else {
                list = mutableListOf()
            }
            list.add(t)
            map.put(firstChar, list)
        }
        var keySet = map.keys
        var iterator = keySet.iterator()
        var keys: MutableList<String> = mutableListOf()
        while (iterator.hasNext()) {
            keys.add(iterator.next())
        }
        // Plain string ordering puts "#" before the letters, because its character code is lower
        // than 'A'.
        Collections.sort(keys, Comparator<String> { s, s2 -> s.compareTo(s2) })

        // Moves the "#" group, which holds names without a Latin initial, to the end of the
        // sections.
        if (keys.size > 0 && "#" == keys[0]) {
            keys.add(keys.get(0))
            keys.removeAt(0)
        }
        for (key in keys) {
            var c = members[0].javaClass
            try {
                var t = c.newInstance();
                t.type = 1
                t.name = key;
                sortList.add(t);
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // The key always exists in the map, because `keys` was copied from the map's key set.
            list = map.get(key) as MutableList<T>
            for (t in list!!) {
                // Members under an initial are marked type 0 so the adapter draws them as normal
                // rows rather than headers.
                t.type = 0
                sortList.add(t);
            }
        }

        return sortList
    }

    /**
     * Returns a single uppercase letter A–Z, or "#" for null names, names that are only
     * whitespace, and names whose converted text does not start with a letter.
     */
    fun getFirstChar(name: String?): String {
        var firstChar: String? = "#"
        if (name != null) {

            var isStartSpace: Boolean
            var isEndSpace: Boolean
            var start = 0
            var end = name.length - 1
            var processStart = true
            // Trims characters at or below the space character from both ends: leading ones first,
            // then trailing ones, working inward.
            while (start <= end) {

                isStartSpace = name[if (processStart) start else end] <= ' '
                if (processStart) {
                    if (!isStartSpace) {
                        processStart = false
                    } else {
                        start++
                    }
                } else {
                    isEndSpace = name[end] <= ' '
                    if (!isEndSpace) {
                        break
                    } else {
                        end--
                    }
                }
            }
            if (name.subSequence(start, end + 1).toString().isEmpty()) {
                return "#"
            }

            // If the pinyin conversion throws, `firstChar` keeps its initial "#" and the result is
            // "#".
            try {
                firstChar = getPinYin(name)
            } catch (e: Exception) {

            }
            if (TextUtils.isEmpty(firstChar)) {
                return "#"
            } else {
                // For example, "王" converted to "wang" gives "W"; a name such as "123" gives "1",
                // which is not in the alphabet and so yields "#".
                firstChar = firstChar!!.substring(0, 1)
                firstChar = firstChar.toUpperCase()
                return if ("ABCDEFGHIJKLMNOPQRSTUVWXYZ".indexOf(firstChar) != -1) {
                    firstChar
                } else {
                    "#"
                }
            }
        }
        return "#"
    }

    /**
     * 团队成员卡片点击
     * @param m
     */
    override fun onMemeberClick(m: GroupMember?) {
        // Does nothing unless the tapped member, the logged-in user and that user's entry in the
        // group's member list are all present.
        val member = m?:return
        val currentUser = UserManager.getInstance().userInfo ?: return
        val currentMember = groupInfo.findMemberByYunxinid(currentUser.yunxinAccid)?:return
        var click_type = -1//  -1不响应,0查看信息,1聊天
        // The branches are checked in order and only the first match applies. For example, with a
        // current role of "3" tapping their own entry, the self branch is reached before the
        // role-list branch, so nothing opens. With a current role of "3" tapping a member with
        // role "5", the profile screen opens. Any pair that matches no branch keeps -1.
        when {
            listOf("1","2").contains(currentMember.authRole)
                    && "5" == member.authRole
            -> {
                click_type = 0
            }
            listOf("1","2").contains(currentMember.authRole)
                    && "8" == member.authRole
            ->{
                click_type = -1
            }
            listOf("1","2").contains(currentMember.authRole)
                    && listOf("1","2","3","4","6","7").contains(member.authRole)
                    || "5" == currentMember.authRole
                    && listOf("1","2","3","4","6","7").contains(member.authRole)
            -> {
                click_type = 1
            }
            "5" == currentMember.authRole
                    && listOf("5","8").contains(member.authRole)
            -> {
                click_type = -1
            }
            listOf("3","4","6","7").contains(currentMember.authRole)
                    && member.userId == currentMember.userId
            -> {
                click_type = -1
            }
            listOf("3","4","6","7").contains(currentMember.authRole)
                    && listOf("1","2","3","4","6","7").contains(member.authRole)
            -> {
                click_type = 1
            }
            listOf("3","4","6","7").contains(currentMember.authRole)
                    && "5" == member.authRole
            -> {
                click_type = 0
            }
            listOf("3","4","6","7").contains(currentMember.authRole)
                    && "8" == member.authRole
            -> {
                click_type = -1
            }
            "8" == currentMember.authRole
                    && currentMember.authRole!= member.authRole
            -> {
                click_type = -1
            }
        }
        when(click_type){
            1 -> {
                // Chat receives both members and the group, so it can run within the team context.
                val intent = Intent(this, KtSingleChatActivity::class.java)
                intent.putExtra("member", member)
                intent.putExtra("current_member",currentMember)
                intent.putExtra("group_info",groupInfo)
                intent.putExtra("from","group")
                startActivity(intent)
            }
            0 -> {
                val intent = Intent(this, KtMemberInfoActivity::class.java)
                intent.putExtra("user_id", member.userId)
                intent.putExtra("user_role",member.authRole)
                intent.putExtra("yunxin_id",member!!.yunxinAccid)
                intent.putExtra("current_user_id", currentMember.userId)
                intent.putExtra("current_user_role",currentMember.authRole)
                intent.putExtra("current_yunxin_id", currentMember.yunxinAccid)
                intent.putExtra("session_id", groupInfo.tid)
                intent.putExtra("session_type", "Team")
                // Request code 8195 is the one `onActivityResult` checks to forward this screen's
                // results.
                startActivityForResult(intent, 8195)
            }
            -1 -> return
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Result code 12289 from the profile screen is passed back to this screen's own caller
        // unchanged before closing.
        if (resultCode == 12289 && requestCode == 8195) {
            setResult(12289,data)

            finish()
        } else if (resultCode == 12289 && requestCode == 8198) {

            // Missing counts default to 0.
            val count = data!!.getIntExtra("count",0)
            val unQualifiedCount = data!!.getIntExtra("un_qualified_count",0)
            val attachment = DoctorCommentMsgAttachment()
            attachment.commentId = data.getStringExtra("comment_id")
            attachment.userId = data.getStringExtra("user_id")
            attachment.yunxinAccid = data.getStringExtra("yunxin_accid")
            attachment.count = count
            attachment.unqualifiedCount = unQualifiedCount
            val message = MessageBuilder.createCustomMessage(groupInfo.tid, SessionTypeEnum.Team,attachment)
            NIMClient.getService(MsgService::class.java)
                    .sendMessage(message, false)
                    .setCallback(object : RequestCallback<Void> {
                        override fun onSuccess(param: Void?) {
                        }
                        override fun onFailed(code: Int) {
                        }
                        override fun onException(exception: Throwable?) {
                        }
                    })
            finish()
        }else if (resultCode == 12291 && requestCode == 8195) {
            setResult(12291,data)
            finish()
        }else if (resultCode == RESULT_OK) {
            finish()
        }
    }

    override fun showRightestData(datas: MutableList<GroupMember>?) {
        mProgressBar.visibility = View.GONE
        // When the list is empty, the empty view is shown and the search bar is hidden, because
        // there is nothing to search.
        if(datas == null || datas.size == 0){
            findViewById<View>(R.id.ll_data_isempty).visibility = View.VISIBLE
            findViewById<View>(R.id.search_layout).visibility = View.GONE
        }else {
            memberList.clear()
            for (member in datas) {
                // The list is built from copies, so the sorting's changes to header flags do not
                // touch the caller's objects.
                memberList.add(member.copy())
            }
            dataList = memberList
            memberList = getSortMemberList(dataList)
            memberAdapter = SessionMembersAdapter(this, memberList,false)
            memberAdapter!!.setMemberClickListener(this)
            mListView!!.setAdapter(memberAdapter)

            var index = 0
            // The index strip is set up only when there is more than one row.
            if (memberList.size > 1) {//如果成员大于1
                indexArray.clear()
                val strings = mutableListOf<String>()
                for (m in memberList) {
                    if (m.type == 1) {
                        strings.add(m.name)
                        // For example, rows [新, A, L, B, #, C] give labels [新, L, #] and the map
                        // {0→0, 1→2, 2→4}, so touching "L" selects row 2.
                        indexArray.put(strings.size - 1, index)
                    }
                    index++
                }

                mIndexWeight.setData(strings)
                mIndexWeight.setOnIndexTouchListener(object : TextIndexWeight.OnTextIndexTouchListener {
                    override fun onActionDown() {
                    }

                    override fun onIndexTouched(text: String, indexOfTexts: Int) {
                        mListView.setSelection(indexArray[indexOfTexts])
                    }

                    override fun onActionUp() {
                    }
                })
            }
        }
    }

    /**
     * 获取团队成员成功
     */
    override fun getMemberSuccessful() {
        // Reloads the group from the provider, whose cached instance was just given the fetched
        // members, so `findMemberByYunxinid` can find them.
        groupInfo = GroupProvider.getInstance().getGroupInfoByGroupId(groupInfo.groupId)
        groupInfo.getMembers()?.let { memberList ->
            val mList = mutableListOf<GroupMember>()
            memberList.forEach {
                if (it.getMeterInfo() == 1){
                    mList.add(it.copy())
                }
            }
        }
    }

    override fun onError(code: Int, msg: String?) {
        super.onError(code, msg)
        mProgressBar.visibility = View.GONE
        findViewById<View>(R.id.ll_data_isempty).visibility = View.VISIBLE
    }


    /**
     * Joins the converted tokens in lowercase: tokens of type 2 add their `target` text and all
     * other tokens add their `source` text unchanged.
     */
    fun getPinYin(input: String): String {
        val tokens = HanziToPinyin.getInstance().get(input)
        val sb = StringBuilder()
        if (tokens != null && tokens.size > 0) {
            for (token in tokens) {
                if (2 == token.type) {
                    sb.append(token.target)
                } else {
                    sb.append(token.source)
                }
            }
        }
        return sb.toString().toLowerCase()
    }

    override fun refreshList(index: Int) {

    }

    /**
     * `groupId` is ignored; only the `isRefresh` flag decides whether the adapter redraws.
     */
    override fun refreshInfo(groupId: String) {
        if (isRefresh) {
            memberAdapter.notifyDataSetChanged()
            isRefresh = false
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        MessageObservable.get().removeObserver(this)
    }

    /**
     * 获取群成员信息
     */
    private fun getGroupMembersById() {
        Api.getGroupApi()
            .getGroupMembersById(groupInfo.groupId)
            .observe(this, BaseObserver(object : BaseObserverCallBack<ApiResponse<CRMBaseResponseList<GroupMember>>>() {
                override fun onSuccess(data: ApiResponse<CRMBaseResponseList<GroupMember>>) {
                    // The members are stored only if the provider already has this group cached;
                    // `getMemberSuccessful` is called either way.
                    val groupInfoByGroupId = GroupProvider.getInstance().getGroupInfoByGroupId(groupInfo.groupId)
                    if (groupInfoByGroupId != null) {
                        groupInfoByGroupId.members = data.data?.data
                    }
                    getMemberSuccessful()
                }
            }))
    }

    /**
     * 获取血值最新的成员信息
     */
    private fun getRightestList() {
        // The second argument, 1, makes this request differ from the full member fetch.
        Api.getGroupApi()
            .getGroupMembersById(groupInfo.groupId,1)
            .observe(this, BaseObserver(object : BaseObserverCallBack<ApiResponse<CRMBaseResponseList<GroupMember>>>() {
                override fun onSuccess(data: ApiResponse<CRMBaseResponseList<GroupMember>>) {
                    // `showRightestData` is skipped when the response has no data, so the progress
                    // bar stays visible in that case.
                    data.data?.apply {
                        showRightestData(this.data)
                    }
                }
            }))
    }
}
