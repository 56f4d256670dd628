/*
 * Shows a search screen over group chats or private chats, chosen by the "session_type" extra,
 * which must be "Team" or "P2P". getBefore checks the type, initView picks the matching adapter,
 * and both the search and the row click branch on the same sessionType value. Nothing is searched
 * while typing. The keyboard's search action runs an in-memory search, shows the match count and
 * fills the list. Emptying the box clears the count and the list. Tapping a row opens the group
 * chat or the private chat.
 */
package com.solrinia.hsdoctor.activity.message

import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.tamsiree.rxkit.view.RxToast
import com.solrinia.hsdoctor.R
import com.solrinia.hsdoctor.activity.BaseActivity
import com.solrinia.hsdoctor.adapter.MessageListAdapter
import com.solrinia.hsdoctor.adapter.SingleChatListAdapter
import com.solrinia.hsdoctor.bean.SingleChatContact
import com.solrinia.hsdoctor.common.bean.group.GroupInfo
import com.solrinia.hsdoctor.common.provider.GroupProvider
import com.solrinia.hsdoctor.listener.SimpleTextWatcher
import com.solrinia.hsdoctor.manager.SingleChatManager

/**
 * 群聊与私聊搜索
 */
class KtChatSearchActivity : BaseActivity(), KtChatSearchContract.View {

    /**
     * The view fields are bound in initView and stay null until then.
     */
    private var mEtContent: EditText? = null
    private var mIvClear: ImageView? = null
    private var mTvTotal: TextView? = null
    private var mRefreshLayout: SmartRefreshLayout? = null
    private var mRecyclerView: RecyclerView? = null
    private var mLayoutManager: LinearLayoutManager? = null
    /**
     * Holds a MessageListAdapter for "Team" and a SingleChatListAdapter otherwise. The casts
     * further down assume sessionType has not changed since initView.
     */
    private var mAdapter: BaseMultiItemQuickAdapter<*, *>? = null
    private var sessionType: String? = null

    override fun getBefore() {
        val b = intent?.extras
        sessionType = b?.getString("session_type")
        // Because && binds tighter than ||, this rejects a missing or empty type and any other
        // value. For example, "team" in lower case fails both comparisons and closes the screen.
        if (TextUtils.isEmpty(sessionType)
            || sessionType != "Team" && sessionType != "P2P"
        ) {
            RxToast.showToastShort("消息类型不能为空！")
            finish()
        }
    }

    override fun initLayout() {
        setContentView(R.layout.kt_activity_group_search)
    }

    override fun initView() {
        lightModule()
        mEtContent = findViewById(R.id.et_content)
        mIvClear = findViewById(R.id.iv_clear)
        mTvTotal = findViewById(R.id.tv_total)
        mRefreshLayout = findViewById(R.id.refresh_layout)
        mRecyclerView = findViewById(R.id.recycler_view)
        mLayoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        mRecyclerView?.layoutManager = mLayoutManager
        // The second argument passed to MessageListAdapter is false.
        mAdapter = if ("Team" == sessionType) MessageListAdapter(
            this,
            false
        ) else SingleChatListAdapter()
        mRecyclerView?.adapter = mAdapter
        mAdapter?.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                if ("Team" == sessionType) {
                    // The cast assumes every item in a "Team" list is a GroupInfo; any other item
                    // type throws a ClassCastException.
                    val info = adapter.getItem(position) as GroupInfo
                    val intent = Intent(this@KtChatSearchActivity, KtGroupChatActivity::class.java)
                    intent.putExtra("group_info", info)
                    // The group chat screen gets the group's tid as the session id and its name as
                    // the title.
                    intent.putExtra("session_id", info.tid)
                    intent.putExtra("title", info.name)
                    startActivity(intent)
                } else {
                    val contact = adapter.getItem(position) as SingleChatContact
                    val intent = Intent(this@KtChatSearchActivity, KtSingleChatActivity::class.java)
                    intent.putExtra("contact", contact)
                    intent.putExtra("from", "single")
                    startActivity(intent)
                }
            }
        })
        // The back button id comes from the com.jy.im module's R class, not from the app's own R.
        findViewById<View>(com.jy.im.R.id.iv_back).setOnClickListener {
            finish()
        }
        mIvClear?.setOnClickListener {
            mEtContent?.setText("")
        }
        mEtContent?.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable) {
                if (s.isNotEmpty()) {
                    mIvClear?.visibility = View.VISIBLE
                } else {
                    // This runs whether the text was cleared with the clear button or deleted by
                    // hand, so results from the last search do not stay under an empty box.
                    mIvClear?.visibility = View.GONE
                    mTvTotal!!.text = ""
                    if ("Team" == sessionType) {
                        (mAdapter as MessageListAdapter).setNewInstance(arrayListOf())
                    } else {
                        (mAdapter as SingleChatListAdapter).setNewInstance(arrayListOf())
                    }
                }
            }
        })
        mEtContent?.setOnEditorActionListener(object : TextView.OnEditorActionListener{
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Only the search action is consumed by returning true. Other editor actions
                // return false and fall through to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    hideKeyboard(mEtContent!!)
                    if ("Team" == sessionType) {
                        // An empty query lists every group, because any name contains the empty
                        // string.
                        searchGroup(mEtContent?.text.toString())
                    } else {
                        searchSingle(mEtContent?.text.toString())
                    }
                    return true
                }
                return false
            }
        })
    }

    /**
     * The keyboard is hidden only when initView has run; finish() called from getBefore on a bad
     * session type comes before initView.
     */
    override fun finish() {
        super.finish()
        mEtContent?.let { hideKeyboard(it) }
        // Passing 0 as the enter animation gives the screen underneath no animation; this screen
        // leaves with anim_search_exit.
        overridePendingTransition(0, R.anim.anim_search_exit)
    }

    private fun searchGroup(keywords: String) {
        var groupList = GroupProvider.getInstance().groupList
        val groupInfos: MutableList<GroupInfo> = arrayListOf()
        for (info in groupList) {
            val name = info.name
            // The match is a case-sensitive substring test. For example, "Heart" matches "Heart
            // Team" but not "heart team".
            if (name.contains(keywords)) {
                groupInfos.add(info)
            }
        }
        searchGroupResult(groupInfos)
    }

    private fun searchSingle(keywords: String) {
        // The matching rules for private chats are those of SingleChatManager.find.
        val list = SingleChatManager.instance.find(keywords)
        searchSingleResult(list)
    }

    override fun searchGroupResult(datas: MutableList<GroupInfo>) {
        // The count is taken from the list size. For example, 3 groups yields "为您找到3个医生群".
        mTvTotal!!.text = String.format("为您找到%s个医生群", datas.size)
        (mAdapter as MessageListAdapter).setGroupInfos(datas)
    }

    /**
     * SingleChatListAdapter.setNewInstance replaces the list shown with these contacts.
     */
    override fun searchSingleResult(datas: MutableList<SingleChatContact>) {
        mTvTotal!!.text = String.format("为您找到%s个私聊用户", datas.size)
        (mAdapter as SingleChatListAdapter).setNewInstance(datas)
    }
}
