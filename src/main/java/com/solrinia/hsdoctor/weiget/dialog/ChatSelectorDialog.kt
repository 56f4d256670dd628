/*
 * Full-screen picker that lists either doctor groups or private chat contacts, depending on the
 * session type string, and reports the tapped entry to a listener. The constructor inflates the
 * layout and picks the title and a typed ChatSelectorAdapter by session type. It caps the list
 * height when there are more than four entries and wires item clicks. A caller registers the
 * listener with setOnChatSelectorListener; taps made before that are ignored, and picking an entry
 * does not dismiss the dialog. Each show replays the enter animation on the content area.
 */
package com.solrinia.hsdoctor.weiget.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jy.baselibrary.utils.UIUtils
import com.solrinia.hsdoctor.R
import com.solrinia.hsdoctor.adapter.ChatSelectorAdapter
import com.solrinia.hsdoctor.bean.SingleChatContact
import com.solrinia.hsdoctor.common.bean.group.GroupInfo
import com.solrinia.hsdoctor.common.provider.GroupProvider
import com.solrinia.hsdoctor.manager.SingleChatManager

class ChatSelectorDialog(context: Context, sessionType: String) : Dialog(
        context,
        R.style.custom_dialog
) {

    private var chatSelectorListener: OnChatSelectorListener? = null
    private var rootView: ViewGroup? = null
    private var contentLayout: View? = null
    private var tvTitle: TextView? = null
    private var recyclerView: RecyclerView? = null
    private var linearLayoutManager: LinearLayoutManager? = null
    private var adapter: ChatSelectorAdapter<*>? = null

    init {
        val layout = layoutInflater.inflate(R.layout.dialog_chat_selector, null)
        setContentView(layout)

        // Stretching the window to match parent lets root_layout and its tinted background cover
        // the whole screen.
        val params = window?.attributes
        params?.width = WindowManager.LayoutParams.MATCH_PARENT
        params?.height = WindowManager.LayoutParams.MATCH_PARENT
        window?.attributes = params

        // 关闭点击事件
        layout.findViewById<View>(R.id.tv_close).setOnClickListener {
            this@ChatSelectorDialog.dismiss()
        }

        rootView =findViewById(R.id.root_layout)
        contentLayout = findViewById(R.id.content_layout)
        tvTitle = findViewById(R.id.tv_title)
        // parseColor reads #AARRGGBB, so this is black with an alpha of 0x05 out of 0xFF.
        rootView?.background = ColorDrawable(Color.parseColor("#05000000"))

        recyclerView = findViewById(R.id.rv_chat_list)
        linearLayoutManager =
                LinearLayoutManager(layout.context, LinearLayoutManager.VERTICAL, false)
        recyclerView?.layoutManager = linearLayoutManager

        // Only "Team" and "P2P" assign adapter; any other value leaves it null, and the adapter!!
        // check below throws.
        when (sessionType) {
            "Team" -> {
                tvTitle?.text = "选择医生群："
                adapter = ChatSelectorAdapter<GroupInfo>()
                recyclerView?.adapter = adapter
                (adapter as ChatSelectorAdapter<GroupInfo>).setNewInstance(GroupProvider.getInstance().groupList)
            }

            "P2P" -> {
                tvTitle?.text = "选择私聊对象："
                adapter = ChatSelectorAdapter<SingleChatContact>()
                recyclerView?.adapter = adapter
                (adapter as ChatSelectorAdapter<SingleChatContact>).setNewInstance(SingleChatManager.instance.singleChats)
            }
        }

        // With more than four rows, the content area is fixed at 70% of the screen height, e.g.
        // 2000 px gives 1400 px; with four or fewer rows it keeps the layout's own height.
        if (adapter!!.itemCount > 4) {
            // 限制内容区域高度
            contentLayout?.layoutParams?.apply {
                height = (UIUtils.getHeightPixels() * 0.7).toInt()
            }
        }

        adapter?.run {
            // The lambda's adapter parameter shadows the field; each item is cast to the type that
            // the matching when branch above put in the list.
            setOnItemClickListener { adapter, _, position ->
                when (sessionType) {
                    "Team" -> {
                        // 分享到群聊
                        chatSelectorListener?.share2GroupChat(
                                adapter.getItem(position) as GroupInfo
                        )
                    }
                    "P2P" -> {
                        // 分享到私聊
                        chatSelectorListener?.share2SingleChat(
                                adapter.getItem(position) as SingleChatContact
                        )
                    }
                }
            }
        }
    }

    override fun show() {
        // The animation starts after super.show so that the content view is already attached to
        // the window.
        super.show()
        // 开始动画
        contentLayout?.startAnimation(AnimationUtils.loadAnimation(context, R.anim.anim_search_enter))
    }

    fun setOnChatSelectorListener(chatSelectorListener: OnChatSelectorListener) {
        this.chatSelectorListener = chatSelectorListener
    }

    interface OnChatSelectorListener {
        fun share2GroupChat(groupInfo: GroupInfo)
        fun share2SingleChat(singleChatContact: SingleChatContact)
    }
}
