/*
 * Reads the session from the intent. On the keyboard's search action, it queries that session's
 * local message history and keeps the text messages whose content contains the keyword. It lists
 * them in the reverse of the query's order, with a total. Each row shows the sender's cached name,
 * or the account id while a remote profile fetch runs; the list is redrawn once that fetch
 * returns.
 */
package com.solrinia.hsdoctor.activity.message

import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.netease.nim.uikit.api.NimUIKit
import com.netease.nim.uikit.impl.cache.NimUserInfoCache
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.RequestCallbackWrapper
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo
import com.tamsiree.rxkit.view.RxToast
import com.solrinia.hsdoctor.R
import com.solrinia.hsdoctor.activity.BaseActivity

/**
 * 查找聊天记录: the text messages of one session ("session_id", "session_type") that hold the keyword.
 */
class SearchMessageActivity : BaseActivity() {

    private lateinit var sessionId: String
    private lateinit var sessionType: SessionTypeEnum
    private lateinit var mEtContent: EditText
    private lateinit var mTvTotal: TextView

    private val mAdapter = object : BaseQuickAdapter<IMMessage, BaseViewHolder>(R.layout.item_search_message) {
        override fun convert(holder: BaseViewHolder, item: IMMessage) {
            // Reads only the cached user info. A cache miss shows the account id and starts a
            // remote fetch.
            val user = NimUIKit.getUserInfoProvider().getUserInfo(item.fromAccount)
            holder.setText(R.id.tv_name, user?.name ?: item.fromAccount)
                .setText(R.id.tv_message, item.content)
            if (user == null) {
                NimUserInfoCache.getInstance().getUserInfoFromRemote(item.fromAccount,
                    object : RequestCallbackWrapper<NimUserInfo>() {
                        override fun onResult(code: Int, result: NimUserInfo?, exception: Throwable?) {
                            // A successful fetch redraws every row, so the name replaces the
                            // account. A failed fetch leaves the account id shown.
                            if (result != null) {
                                notifyDataSetChanged()
                            }
                        }
                    })
            }
        }
    }

    override fun getBefore() {
        sessionId = intent.getStringExtra("session_id") ?: ""
        // The session type must come as a serialized SessionTypeEnum.
        sessionType = intent.getSerializableExtra("session_type") as SessionTypeEnum
    }

    override fun initLayout() {
        setContentView(R.layout.activity_search_message)
    }

    override fun initView() {
        lightModule()
        mEtContent = findViewById(R.id.et_content)
        mTvTotal = findViewById(R.id.tv_total)
        val recyclerView = findViewById<RecyclerView>(R.id.recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = mAdapter
        findViewById<View>(R.id.iv_back).setOnClickListener { finish() }
        mEtContent.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search(mEtContent.text.toString().trim())
            }
            // Returns true only for the search action, which consumes it. Other actions keep their
            // default handling.
            actionId == EditorInfo.IME_ACTION_SEARCH
        }
    }

    private fun search(keyword: String) {
        // Input that is blank after trimming shows a toast instead of running a query.
        if (keyword.isEmpty()) {
            RxToast.showToastShort("请输入关键字")
            return
        }
        // Offset 0 and limit Int.MAX_VALUE take as many messages as the store returns; the
        // filtering is done here, not in the query.
        NIMClient.getService(MsgService::class.java).queryMessageList(sessionId, sessionType, 0, Int.MAX_VALUE)
            .setCallback(object : RequestCallbackWrapper<List<IMMessage>>() {
                override fun onResult(code: Int, messages: List<IMMessage>?, exception: Throwable?) {
                    // Matching is a case-sensitive substring test, so the keyword 血糖 finds 今天血糖高.
                    // A null list counts as none, and the total then reads 0.
                    val found = messages.orEmpty().filter { it.msgType == MsgTypeEnum.text && it.content.contains(keyword) }
                        .reversed()
                    // For example, three matches show 共3条相关的聊天记录.
                    mTvTotal.text = String.format("共%s条相关的聊天记录", found.size)
                    mAdapter.setList(found)
                }
            })
    }
}
