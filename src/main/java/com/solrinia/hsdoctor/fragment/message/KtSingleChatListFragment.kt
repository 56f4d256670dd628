/*
 * Shows the one-to-one conversations among the NIM SDK's recent contacts and reloads them on first
 * load, on pull-to-refresh and whenever the SDK reports a change to recent contacts. All three
 * triggers end in queryRecentContacts. It keeps only P2P sessions, turns each into a
 * SingleChatContact through contactOf, stores that list in SingleChatManager and gives the adapter
 * the rows. contactOf fills a contact's name, avatar and extension partly in later callbacks, so a
 * row can change after it is first drawn. The observer registered in setEventListener must be
 * unregistered in onDestroyView.
 */
package com.solrinia.hsdoctor.fragment.message

import android.content.Intent
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.jy.baselibrary.base.BaseFragment
import com.netease.nim.uikit.api.NimUIKit
import com.netease.nim.uikit.impl.cache.NimUserInfoCache
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.Observer
import com.netease.nimlib.sdk.RequestCallbackWrapper
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.MsgServiceObserve
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.netease.nimlib.sdk.msg.model.RecentContact
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.solrinia.hsdoctor.R
import com.solrinia.hsdoctor.activity.message.KtChatSearchActivity
import com.solrinia.hsdoctor.activity.message.KtSingleChatActivity
import com.solrinia.hsdoctor.adapter.SingleChatListAdapter
import com.solrinia.hsdoctor.bean.SingleChatContact
import com.solrinia.hsdoctor.manager.SingleChatManager

/**
 * 我的私聊: the IM account's private chats, newest first, with a search row above more than five;
 * SingleChatManager keeps them for the search and the share dialogs.
 */
class KtSingleChatListFragment : BaseFragment<KtSingleChatListPresenter>(), KtSingleChatListContract.View,
    IMessageFragment {

    private lateinit var mRefreshLayout: SmartRefreshLayout
    private lateinit var mRecyclerView: RecyclerView
    private val mAdapter = SingleChatListAdapter()

    /**
     * Kept in a field so that the instance registered in setEventListener is the same one
     * unregistered in onDestroyView; a fresh lambda at either call would not match.
     */
    private val recentContactObserver = Observer<List<RecentContact>> { queryRecentContacts() }

    override fun getLayoutId(): Int = R.layout.kt_fragment_single_chat_list

    override fun showActionBar(): Boolean = false

    override fun initView(view: View) {
        mRefreshLayout = view.findViewById(R.id.refresh_layout)
        mRecyclerView = view.findViewById(R.id.recycler_view)
        mRecyclerView.layoutManager = LinearLayoutManager(context)
        mRecyclerView.adapter = mAdapter
    }

    override fun initData() {
        queryRecentContacts()
    }

    override fun setEventListener() {
        mRefreshLayout.setOnRefreshListener { queryRecentContacts() }
        // The position counts adapter rows, so the search row, when present, is position 0 and
        // shifts every contact down by one.
        mAdapter.setOnItemClickListener { _, _, position ->
            val contact = mAdapter.getItem(position)
            if (contact.itemType == TYPE_SEARCH) {
                val intent = Intent(context, KtChatSearchActivity::class.java)
                intent.putExtra("session_type", "P2P")
                startActivity(intent)
            } else {
                val intent = Intent(context, KtSingleChatActivity::class.java)
                // The whole SingleChatContact travels as an extra, so it must be a type that
                // putExtra accepts (Parcelable or Serializable).
                intent.putExtra("contact", contact)
                intent.putExtra("from", "single")
                startActivity(intent)
            }
        }
        // Registered after initData's first query; every later change reruns the full query rather
        // than patching single rows.
        NIMClient.getService(MsgServiceObserve::class.java).observeRecentContact(recentContactObserver, true)
    }

    override fun onDestroyView() {
        // Removed before super so that no further change triggers a query for a view that is gone.
        NIMClient.getService(MsgServiceObserve::class.java).observeRecentContact(recentContactObserver, false)
        super.onDestroyView()
    }

    override fun scrollToTop() {
        mRecyclerView.scrollToPosition(0)
    }

    private fun queryRecentContacts() {
        NIMClient.getService(MsgService::class.java).queryRecentContacts()
            .setCallback(object : RequestCallbackWrapper<List<RecentContact>>() {
                override fun onResult(code: Int, recents: List<RecentContact>?, exception: Throwable?) {
                    // Closed before the checks, so a refresh spinner stops even when the query
                    // fails or the view has been destroyed.
                    mRefreshLayout.closeHeaderOrFooter()
                    // A null list (failed query) leaves the rows as they were; a missing view
                    // means the fragment's view was destroyed before the answer came.
                    if (recents == null || view == null) {
                        return
                    }
                    // Team and other session types are dropped; the order of the SDK's list is
                    // kept.
                    val contacts = recents.filter { it.sessionType == SessionTypeEnum.P2P }.map { contactOf(it) }
                    // The manager gets only contacts, never the search row.
                    SingleChatManager.instance.singleChats = contacts
                    val rows = ArrayList<SingleChatContact>()
                    // For example, 6 contacts give 7 rows with the search row at 0, while 5
                    // contacts give 5 rows and no search row.
                    if (contacts.size > 5) {
                        rows.add(SingleChatContact(TYPE_SEARCH))
                    }
                    rows.addAll(contacts)
                    mAdapter.setNewInstance(rows)
                }
            })
    }

    /**
     * Copies the recent contact's fields at once; name, avatar and extension may arrive later and
     * are written into this same object, which the adapter already holds.
     */
    private fun contactOf(recent: RecentContact): SingleChatContact {
        val contact = SingleChatContact(TYPE_ITEM)
        contact.contactId = recent.contactId
        contact.sessionType = recent.sessionType
        contact.msgType = recent.msgType
        contact.unreadCount = recent.unreadCount
        contact.content = recent.content
        contact.time = recent.time
        contact.attachment = recent.attachment
        val user = NimUIKit.getUserInfoProvider().getUserInfo(recent.contactId)
        if (user != null) {
            contact.contactName = user.name
            contact.avatar = user.avatar
        } else {
            // Not cached: the row is drawn without a name or avatar until the remote lookup
            // answers. A null result leaves both null.
            NimUserInfoCache.getInstance().getUserInfoFromRemote(recent.contactId,
                object : RequestCallbackWrapper<NimUserInfo>() {
                    override fun onResult(code: Int, result: NimUserInfo?, exception: Throwable?) {
                        contact.contactName = result?.name
                        contact.avatar = result?.avatar
                        // The contact's row position is not tracked, so all rows are redrawn.
                        mAdapter.notifyDataSetChanged()
                    }
                })
        }
        // The chat's extension (its group and roles) is carried by its newest message.
        NIMClient.getService(MsgService::class.java).queryMessageList(recent.contactId, SessionTypeEnum.P2P, 0, 1)
            .setCallback(object : RequestCallbackWrapper<List<IMMessage>>() {
                // The adapter is not notified here, so a row already drawn shows the extension
                // only when it is next bound.
                override fun onResult(code: Int, messages: List<IMMessage>?, exception: Throwable?) {
                    contact.extension = messages?.lastOrNull()?.remoteExtension
                }
            })
        return contact
    }

    companion object {
        /**
         * These values only tell the two row kinds apart in itemType.
         */
        private const val TYPE_SEARCH = 1001
        private const val TYPE_ITEM = 1002
    }
}
