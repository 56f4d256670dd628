/*
 * Shows the current user's groups for the hospital and department saved in preferences, as one
 * flat list of level headers with their group rows beneath, paged by the id of the last group row.
 * onResume starts the first load once per view. Pull-to-refresh resets the cursor and the list,
 * and load-more sends the last group's id. Each request's onFinish hides the spinner, closes the
 * refresh header or footer and hands the accumulated list to the adapter. Adapter callbacks open
 * the apply page, broadcast a request to open the group chat, or toggle following a group and
 * redraw that one row.
 */
package com.solrinia.hsdoctor.hospital.fragment

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.solrinia.hsdoctor.flutter.PageRouter
import com.jy.baselibrary.utils.JYSpTool
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.internal.ProgressDrawable
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.tamsiree.rxkit.view.RxToast
import com.tamsiree.rxui.view.dialog.RxDialogLoading
import com.solrinia.hsdoctor.common.constant.Constants
import com.solrinia.hsdoctor.common.provider.GroupProvider
import com.solrinia.hsdoctor.common.provider.UserProvider
import com.solrinia.hsdoctor.hospital.HospitalApi
import com.solrinia.hsdoctor.hospital.adapter.HospitalMyGroupListAdapter
import com.solrinia.hsdoctor.hospital.bean.HospitalDoctorGroupItem
import com.solrinia.hsdoctor.hospital.bean.HospitalLevel
import com.solrinia.hsdoctor.hospital.bean.ResponseListData
import com.solrinia.hsdoctor.network.APIManager
import com.solrinia.hsdoctor.network.bean.ApiResponse
import com.solrinia.hsdoctor.network.levedata.BaseObserver
import com.solrinia.hsdoctor.network.levedata.BaseObserverCallBack
import java.io.Serializable

class HospitalMyGroupListFragment : Fragment() {
    private var text: String? = ""
    private var adapter: HospitalMyGroupListAdapter = HospitalMyGroupListAdapter()
    /**
     * Rows gathered across all loaded pages, mixing HospitalLevel headers and
     * HospitalDoctorGroupItem rows; it is cleared on pull-to-refresh and in onDestroyView, and
     * refreshList passes it whole to the adapter.
     */
    private var datas = mutableListOf<MultiItemEntity>()
    private val progressDrawable = ProgressDrawable()
    /**
     * Paging cursor sent with each request; 0 asks for the first page and also tells refreshList
     * to scroll back to the top.
     */
    private var lastId = 0
    /**
     * Lets onResume start the spinner and initial load only once per created view; onDestroyView
     * sets it back to true.
     */
    private var isNeedLoadData = true
    private val handler = Handler()
    /**
     * Created on the first follow tap and reused for later taps.
     */
    private var loadingDialog: RxDialogLoading? = null
    companion object {
        /**
         * The text is stored under "text" and read back from arguments in onViewCreated.
         */
        fun newInstance(text: String): HospitalMyGroupListFragment {
            val bundle = Bundle().apply { putString("text", text) }
            return HospitalMyGroupListFragment().apply { arguments = bundle }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(com.solrinia.hsdoctor.hospital.R.layout.hospital_fragment_doctor_group, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        text = arguments?.getString("text")

        requireView().findViewById<RecyclerView>(com.solrinia.hsdoctor.hospital.R.id.recyclerView)?.let {
            it.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        }

        requireView().findViewById<RecyclerView>(com.solrinia.hsdoctor.hospital.R.id.recyclerView)?.adapter = adapter

        requireView().findViewById<SmartRefreshLayout>(com.solrinia.hsdoctor.hospital.R.id.refreshLayout)
            .setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
                // The cursor and rows are reset before loading, so the first page replaces the old
                // list instead of being appended to it.
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    lastId = 0
                    datas.clear()
                    loadData()
                }

                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    // Nothing is loaded yet, so there is no cursor to page from; the footer is
                    // closed without a request.
                    if (datas.isEmpty()) {
                        refreshLayout.closeHeaderOrFooter()
                        return
                    }
                    val item = datas.last()
                    // Only a group row carries a usable id; if the last row is a level header, no
                    // request is sent and the footer is closed.
                    if (item is HospitalDoctorGroupItem) {
                        // The server is asked for the page that follows this group row's id.
                        lastId = item.id
                        loadData()
                    } else {
                        refreshLayout.closeHeaderOrFooter()
                    }
                }
            })

        // Opens the "shop:applyInteract" route, with the user id, group id and group name nested
        // under the "param" key.
        adapter.setApplyInteractionListener {
            val params = mutableMapOf(
                "userId" to UserProvider.getInstance().userId.toString(),
                "groupId" to it.groupId.toString(),
                "groupName" to it.groupName,
            )

            PageRouter.open(context, "shop:applyInteract", mutableMapOf("param" to params), 0)
        }

        adapter.setJump2ChatPageListener {
            val tId = it.groupId.toString()
            // If GroupProvider has no info for this group id, nothing is broadcast and the tap
            // does nothing.
            val groupInfo = GroupProvider.getInstance().getGroupInfoByGroupId(tId)
            groupInfo?.let { group ->
                val intent = Intent("com.solrinia.hsdoctor.jump_2_group_chat_page")
                intent.putExtra("group_info", group as Serializable)
                intent.putExtra("session_id", group.tid)
                intent.putExtra("title", group.name)
                intent.putExtra("group_id", tId)
                context?.sendBroadcast(intent)
            }
        }
        // The row position is passed on so that followGroup can redraw just that row.
        adapter.setFollowListener { data: HospitalDoctorGroupItem, position: Int ->
            followGroup(data, position)
        }
    }

    override fun onResume() {
        super.onResume()
        // The spinner is shown only for this first load; refresh and load-more rely on the refresh
        // layout's own header and footer.
        if (isNeedLoadData) {
            progressDrawable.setColor(Color.parseColor("#666666"))
            requireView().findViewById<ImageView>(com.solrinia.hsdoctor.hospital.R.id.processView)?.visibility = View.VISIBLE
            requireView().findViewById<ImageView>(com.solrinia.hsdoctor.hospital.R.id.processView)
                .setImageDrawable(progressDrawable)
            progressDrawable.start()
            loadData()
            isNeedLoadData = false
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        isNeedLoadData = true
        lastId = 0
        datas.clear()
    }

    private fun loadData() {
        getHospitalDoctorList()
    }

    private fun getHospitalDoctorList() {
        // Hospital and department ids are read from preferences on every request, so a changed
        // selection takes effect on the next load.
        val hospitalId = JYSpTool.getInt(context, "key_selected_hospital_id")
        val departmentId = JYSpTool.getInt(context, "key_selected_department_id")
        // Each page is appended to datas in onSuccess, and the list UI is updated only in
        // onFinish.
        APIManager.getApi(Constants.CRM_BASE_URL, HospitalApi::class.java).getMyGroupList(
            hospitalId,
            departmentId,
            UserProvider.getInstance().userId,
            lastId
        )
            .observe(
                this,
                BaseObserver(object : BaseObserverCallBack<ApiResponse<ResponseListData<HospitalLevel>>>() {
                    override fun onSuccess(data: ApiResponse<ResponseListData<HospitalLevel>>) {
                        // A null body or an empty list adds nothing. For example, level A with
                        // groups g1 and g2 plus level B with g3 gives five rows: A, g1, g2, B, g3.
                        data.data?.let {
                            if (it.list.size > 0) {
                                // Flatten each level and its groups into one list of header and item rows
                                it.list.forEach {
                                    // itemType is what the multi-item adapter reads to choose a
                                    // row type: 11111 for level headers and 22222 for group rows.
                                    it.itemType = 11111
                                    datas.add(it)
                                    it.list.forEach {
                                        it.itemType = 22222
                                        datas.add(it)
                                    }
                                }
                            }
                        }
                    }

                    // Closes the spinner and the refresh header or footer, then redisplays the
                    // list.
                    override fun onFinish() {
                        super.onFinish()
                        // The spinner is running only when the load came from onResume, so this
                        // hides it just once.
                        if (progressDrawable.isRunning) {
                            progressDrawable.stop()
                            requireView().findViewById<ImageView>(com.solrinia.hsdoctor.hospital.R.id.processView)?.visibility =
                                View.GONE
                        }
                        requireView().findViewById<SmartRefreshLayout>(com.solrinia.hsdoctor.hospital.R.id.refreshLayout)
                            ?.closeHeaderOrFooter()
                        refreshList()
                    }
                }))
    }

    /**
     * Shows the wait dialog, then sends action 2 to unfollow a followed group, or 1 to follow it.
     */
    private fun followGroup(item: HospitalDoctorGroupItem, position: Int) {
        if (loadingDialog == null) {
            loadingDialog = RxDialogLoading(requireContext())
        }
        loadingDialog?.setLoadingText("请稍等...")
        loadingDialog?.show()

        APIManager.getApi(Constants.CRM_BASE_URL, HospitalApi::class.java).followGroup(
            item.groupId,
            UserProvider.getInstance().userId,
            if (item.isFollowed) 2 else 1
        )
            .observe(
                this,
                BaseObserver(object : BaseObserverCallBack<ApiResponse<Any>>() {
                    // The toast text depends on the follow state from before this call: "成功取消关注"
                    // after unfollowing and "关注成功" after following.
                    override fun onSuccess(response: ApiResponse<Any>) {
                        if (item.isFollowed) {
                            RxToast.showToastShort("成功取消关注")
                        } else {
                            RxToast.showToastShort("关注成功")
                        }
                        // isFollowed is still read before care changes here, so care receives the
                        // same 2 or 1 code that was sent to the server.
                        item.care = if (item.isFollowed) 2 else 1
                        // Broadcasts a request to refresh the main group list so it can pick up
                        // the changed follow state.
                        context?.sendBroadcast(Intent("com.solrinia.hsdoctor.refresh_main_group_list"))
                    }

                    override fun onFinish() {
                        loadingDialog?.dismiss()
                        // Redraws only the tapped row, so the row shows whatever state care holds
                        // at this point.
                        adapter.notifyItemChanged(position)
                    }
                })
            )
    }

    private fun refreshList() {
        requireView().findViewById<TextView>(com.solrinia.hsdoctor.hospital.R.id.noDataView).visibility =
            if (datas.isEmpty() || !(datas.size > 0)) View.VISIBLE else View.GONE
        adapter.setList(datas)
        // Scrolls to the top only after a first-page load, so load-more keeps the user's scroll
        // position.
        if (lastId == 0) {
            requireView().findViewById<RecyclerView>(com.solrinia.hsdoctor.hospital.R.id.recyclerView)?.scrollToPosition(0)
        }
    }
}
