/*
 * Lists the user's locally stored collected items from CollectManager and reacts to taps on them.
 * A tap on an item opens a viewer chosen by the item's business type. The item menu offers
 * un-collecting and, for articles, sharing to a chat. initView wires up the list, the adapter
 * callbacks and pull-to-refresh, and initData does the first load. refresh is the single reload
 * path, reused after a pull and after an item is removed.
 */
package com.solrinia.hsdoctor.activity.collect

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.solrinia.hsdoctor.common.utils.Convert
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment
import com.netease.nimlib.sdk.msg.attachment.VideoAttachment
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.tamsiree.rxkit.view.RxToast
import com.solrinia.hsdoctor.R
import com.solrinia.hsdoctor.SystemConfig
import com.solrinia.hsdoctor.activity.BaseActivity
import com.solrinia.hsdoctor.activity.ImageActivity
import com.solrinia.hsdoctor.activity.VideoActivity
import com.solrinia.hsdoctor.activity.expertlecture.ExpertLectureInfoActivity
import com.solrinia.hsdoctor.adapter.CollectListAdapter
import com.solrinia.hsdoctor.bean.ExpertLectureBean
import com.solrinia.hsdoctor.db.collect.Collect
import com.solrinia.hsdoctor.db.collect.CollectManager
import com.solrinia.hsdoctor.manager.ShareManager
import com.solrinia.hsdoctor.weiget.popup.CollectItemMenuPopupWindow

class KtCollectListActivity : BaseActivity(), CollectListAdapter.OnItemClickListener {

    private var mRefreshLayout: SmartRefreshLayout? = null
    private var mRecyclerView: RecyclerView? = null
    private var mLayoutManager: LinearLayoutManager? = null
    private var mAdapter: CollectListAdapter? = null
    private var collectItemMenuPopupWindow: CollectItemMenuPopupWindow? = null

    override fun initLayout() {
        setContentView(R.layout.activity_collect_list)
    }

    override fun initView() {
        lightModule()

        mRecyclerView = findViewById(R.id.recycler_view)
        mLayoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        mRecyclerView?.layoutManager = mLayoutManager

        mAdapter = CollectListAdapter(this)
        mRecyclerView?.adapter = mAdapter
        mAdapter?.setOnItemClickListener(this)

        mRefreshLayout = findViewById(R.id.refresh_layout)
        // The adapter is cleared here and then cleared again inside refresh; each refresh rebuilds
        // the whole list.
        mRefreshLayout?.setOnRefreshListener {
            mAdapter!!.setNewInstance()
            refresh()
        }
    }

    override fun initData() {
        refresh()
    }

    /**
     * refresh runs synchronously on the calling thread: it clears the adapter, queries every
     * stored item, shows the empty layout only when the result has no items, and then adds the
     * rows.
     */
    private fun refresh() {
        mAdapter!!.setNewInstance()
        val list = CollectManager.getInstance().queryAllData()
        findViewById<View>(R.id.layout_empty).visibility =
            if (list.isEmpty()) View.VISIBLE else View.GONE
        mAdapter!!.addData(list)
        // This stops the pull-to-refresh animation; on the initial load, when no pull is active,
        // it is also called.
        mRefreshLayout!!.closeHeaderOrFooter()
    }

    /**
     * Each item keeps its payload as JSON in content, which is parsed into the class matching its
     * type. Types not listed here do nothing on a tap.
     */
    override fun onItemClick(type: Collect.BizType?, collect: Collect?) {
        when (type) {
            Collect.BizType.ARTICLE -> {
                val bean: ExpertLectureBean =
                    Convert.fromJson(collect?.content, ExpertLectureBean::class.java)
                val intent = Intent(this, ExpertLectureInfoActivity::class.java)
                intent.putExtra("data", bean)
                startActivity(intent)
            }
            Collect.BizType.MESSAGE_VIDEO -> {
                val attachment: VideoAttachment = Convert.fromJson(collect?.content, VideoAttachment::class.java)
                val intent = Intent(this, VideoActivity::class.java)
                intent.putExtra("path", attachment.pathForSave)
                intent.putExtra("thumbUrl", attachment.thumbUrl)
                startActivity(intent)
            }
            Collect.BizType.MESSAGE_IMAGE -> {
                val attachment: ImageAttachment = Convert.fromJson(collect?.content, ImageAttachment::class.java)
                val intent = Intent(this, ImageActivity::class.java)
                intent.putExtra("path", attachment.pathForSave)
                startActivity(intent)
            }
            else -> {}
        }
    }

    /**
     * A single popup is created lazily and reused. clearItem runs first so that menu entries from
     * earlier taps don't pile up.
     */
    override fun onItemMenuClick(type: Collect.BizType?, collect: Collect?, view: View?) {
        if (collectItemMenuPopupWindow == null) {
            collectItemMenuPopupWindow = CollectItemMenuPopupWindow(this)
        }
        collectItemMenuPopupWindow!!.clearItem()
        collectItemMenuPopupWindow!!.addItem("取消收藏") {
            collectItemMenuPopupWindow!!.dismiss()
            // After deleting, the item is removed by reloading the full list rather than by
            // removing a single row.
            CollectManager.getInstance().deleteData(collect)
            refresh()
        }
        // Only articles get the sharing entries.
        if (type == Collect.BizType.ARTICLE) {
            collectItemMenuPopupWindow!!.addItem("发到群内") {
                collectItemMenuPopupWindow!!.dismiss()
                ShareManager.getInstance().share2Chat(this, collect, "Team")
            }
            // The system flag decides whether the private-chat entry appears at all. The user's
            // own flag then decides whether it shares or shows a toast asking them to enable
            // private chat.
            if (SystemConfig.showSingleChatOfSystem) {
                collectItemMenuPopupWindow!!.addItem("发到私聊") {
                    collectItemMenuPopupWindow!!.dismiss()
                    if (SystemConfig.showSingleChatOfSelf) {
                        ShareManager.getInstance().share2Chat(this, collect, "P2P")
                    } else {
                        RxToast.showToastShort("您已关闭私聊功能，请去设置页面开启！")
                    }
                }
            }
        }
        // The menu is shown anchored below the view that was tapped.
        collectItemMenuPopupWindow!!.showAsDropDown(view)
    }
}
