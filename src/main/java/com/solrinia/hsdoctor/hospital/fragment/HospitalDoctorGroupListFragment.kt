package com.solrinia.hsdoctor.hospital.fragment

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.solrinia.hsdoctor.flutter.PageRouter
import com.solrinia.hsdoctor.common.utils.Convert
import com.jy.baselibrary.utils.JYSpTool
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.internal.ProgressDrawable
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.tamsiree.rxkit.view.RxToast
import com.tamsiree.rxui.view.dialog.RxDialogLoading
import com.solrinia.hsdoctor.common.constant.Constants
import com.solrinia.hsdoctor.common.provider.GroupProvider
import com.solrinia.hsdoctor.common.provider.UserProvider
import com.solrinia.hsdoctor.hospital.HospitalApi
import com.solrinia.hsdoctor.hospital.R
import com.solrinia.hsdoctor.hospital.adapter.HospitalDoctorGroupAdapter
import com.solrinia.hsdoctor.hospital.bean.HospitalDoctorGroupItem
import com.solrinia.hsdoctor.hospital.bean.ResponseListData
import com.solrinia.hsdoctor.network.APIManager
import com.solrinia.hsdoctor.network.bean.ApiResponse
import com.solrinia.hsdoctor.network.levedata.BaseObserver
import com.solrinia.hsdoctor.network.levedata.BaseObserverCallBack
import kotlinx.android.synthetic.main.hospital_fragment_doctor_group.*

class HospitalDoctorGroupListFragment : BaseHospitalFragment() {

    companion object {
        /**
         * Stores the given text under the "text" key, which onViewCreated reads back from the
         * arguments.
         */
        fun newInstance(text: String): HospitalDoctorGroupListFragment {
            val args = Bundle()
            args.putString("text", text)
            val fragment = HospitalDoctorGroupListFragment()
            fragment.arguments = args
            return fragment
        }
    }

    // Paging cursor sent with every list request. Zero means the first page. Load-more sets it to
    // the id of the last loaded item.
    private var lastId = 0
    private var text: String? = ""
    private var adapter =
        HospitalDoctorGroupAdapter()
    // Holds every page loaded so far. Each successful response is appended here, and refreshList
    // hands the whole list to the adapter.
    private var datas = ArrayList<HospitalDoctorGroupItem>()

    /**
     * 加载动画控件
     */
    private val progressDrawable = ProgressDrawable()

    // Starts true so the first onResume after the view is created triggers a load. refresh and
    // onDestroyView set it back to true.
    private var isNeedLoadData = true
    private val handler = Handler()

    // Only resets state; no request is sent here. The reload happens at the next onResume, because
    // isNeedLoadData is true again and lastId is back to 0.
    override fun refresh() {
        isNeedLoadData = true
        lastId = 0
        datas.clear()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        println("HospitalDoctorGroupListFragment==onCreateView")
        return inflater.inflate(R.layout.hospital_fragment_doctor_group, null)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        println("HospitalDoctorGroupListFragment==onViewCreated")
        text = arguments?.getString("text")
        //layoutManager
        recyclerView?.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        recyclerView?.adapter = adapter

        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            //刷新
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Pull-to-refresh starts again from the first page. The list is cleared before the
                // request so the response replaces the old rows instead of being appended to them.
                lastId = 0
                datas.clear()
                loadData()
            }

            //加载更多
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                if (datas.isEmpty()) {
                    refreshLayout.closeHeaderOrFooter()
                    return
                }
                // Paging is keyset-based: the id of the last loaded item becomes the cursor for
                // the next request. With an empty list there is no cursor, so the footer is
                // closed without a request.
                lastId = datas.last().id
                loadData()
            }

        })

        // Opens the join-group page with a nested "param" map whose values are all strings. The
        // selected hospital and department come from the same preference keys that
        // getHospitalDoctorGroup queries with, and the tapped item is passed whole as JSON under
        // "info".
        adapter.setApplyToJoinGroupListener { data ->
            val hospitalName: String = JYSpTool.getString(context, "key_selected_hospital_name")
            val hospitalId: Int = JYSpTool.getInt(context, "key_selected_hospital_id")
            val departmentName: String = JYSpTool.getString(context, "key_selected_department_name")
            val departmentId: Int = JYSpTool.getInt(context, "key_selected_department_id")
            val paramMap = mutableMapOf(
                "hospitalName" to hospitalName,
                "hospitalId" to hospitalId.toString(),
                "hospitalDepartment" to departmentName,
                "departmentId" to departmentId.toString(),
                "doctorId" to UserProvider.getInstance().userId.toString(),
                "info" to Convert.toJson(data)
            )
            PageRouter.open(context, "shop:applyToJoinGroup", mutableMapOf("param" to paramMap), 0)
        }

        // Opens the interaction-request page with the current user and the tapped group's id and
        // name, all converted to strings.
        adapter.setApplyInteractionListener { data ->
            val paramMap = mutableMapOf(
                "userId" to UserProvider.getInstance().userId.toString(),
                "groupId" to data.groupId.toString(),
                "groupName" to data.groupName
            )
            PageRouter.open(context, "shop:applyInteract", mutableMapOf("param" to paramMap), 0)
        }

        adapter.setJump2ChatPageListener { data ->
            val groupId = data.groupId.toString()
            // The chat broadcast is only sent when GroupProvider returns info for this group id.
            // If it returns null, the tap does nothing.
            val groupInfo = GroupProvider.getInstance().getGroupInfoByGroupId(groupId)
            if (groupInfo != null) {
                val intent = Intent("com.solrinia.hsdoctor.jump_2_group_chat_page").apply {
                    putExtra("group_info", groupInfo)
                    putExtra("session_id", groupInfo.tid)
                    putExtra("title", groupInfo.name)
                    putExtra("group_id", groupId)
                }
                context?.sendBroadcast(intent)
            }
        }


        // Hands the adapter position along so followGroup can redraw just that row once the
        // request ends.
        adapter.setFollowListener { data, position ->
            followGroup(data, position)
        }

    }


    override fun onResume() {
        super.onResume()
        println("HospitalDoctorGroupListFragment==onResume===isNeedLoadData=$isNeedLoadData")
        // Stops every resume from reloading. After the first load the flag stays false until
        // refresh or onDestroyView sets it again. The centred spinner is only started on this
        // path; pull-to-refresh and load-more use the refresh layout's own header and footer.
        if (isNeedLoadData) {
            progressDrawable.setColor(Color.parseColor("#666666"))
            processView?.visibility = View.VISIBLE
            processView?.setImageDrawable(progressDrawable)
            progressDrawable.start()
            loadData()
            // Cleared right after the request is started, not when it completes, so a quick pause
            // and resume while the request is in flight does not send a second one.
            isNeedLoadData = false
        }
    }

    override fun onStart() {
        super.onStart()
        println("HospitalDoctorGroupListFragment==onStart")
    }

    override fun onPause() {
        super.onPause()
        println("HospitalDoctorGroupListFragment==onPause")
    }

    override fun onStop() {
        super.onStop()
        println("HospitalDoctorGroupListFragment==onStop")
    }


    override fun onDestroyView() {
        super.onDestroyView()
        println("HospitalDoctorGroupListFragment==onDestroyView")
        // The view is rebuilt from scratch the next time it is created, so the list is emptied and
        // a reload is forced in onResume. lastId is reset so the reload starts from the first page.
        lastId = 0
        datas.clear()
        isNeedLoadData = true
    }


    /**
     * 加载数据
     */
    private fun loadData() {
        println("HospitalDoctorGroupListFragment==loadData")
        getHospitalDoctorGroup()
    }

    private fun getHospitalDoctorGroup() {
        // Hospital and department are read from preferences on every call, so a new selection is
        // picked up by the next load without any other change.
        val hospitalId = JYSpTool.getInt(context, "key_selected_hospital_id")
        val departmentId = JYSpTool.getInt(context, "key_selected_department_id")
        APIManager.getApi(Constants.CRM_BASE_URL, HospitalApi::class.java)
            .getHospitalDoctorGroupList(
                hospitalId,
                departmentId,
                UserProvider.getInstance().userId,
                lastId
            )
            .observe(this, BaseObserver(object :
                BaseObserverCallBack<ApiResponse<ResponseListData<HospitalDoctorGroupItem>>>() {
                override fun onSuccess(data: ApiResponse<ResponseListData<HospitalDoctorGroupItem>>) {
                    println("getHospitalDoctorGroup==>" + data.data)
                    // A null payload or an empty list adds nothing. onFinish still runs
                    // refreshList afterwards, so an empty result on the first page shows
                    // noDataView.
                    if (data.data != null) {
                        if (data.data!!.list.size > 0) {
                            // Rows are appended, never replaced. Callers that want a fresh list
                            // must clear datas first, as onRefresh and onDestroyView do.
                            datas.addAll(data.data!!.list)
                        }
                    }
                }

                override fun onFinish() {
                    super.onFinish()
                    // The spinner is only running for loads started from onResume. Checking
                    // isRunning leaves processView untouched for pull-to-refresh and load-more.
                    if (progressDrawable.isRunning) {
                        progressDrawable.stop()
                        processView?.visibility = View.GONE
                    }
                    // Closes whichever of the header or footer is open, so both the refresh and
                    // load-more gestures end here.
                    refreshLayout?.closeHeaderOrFooter()
                    refreshList()
                }
            }))
    }


    private fun followGroup(item: HospitalDoctorGroupItem, position: Int) {
        // The dialog is created once and reused by later follow taps.
        if (loadingDialog == null) {
            loadingDialog = RxDialogLoading(requireContext())
        }
        loadingDialog?.setLoadingText("请稍等...")
        loadingDialog?.show()
        // The action code depends on the current state. An item that is already followed sends 2,
        // and any other sends 1. Example: tapping an unfollowed group sends 1.
        APIManager.getApi(Constants.CRM_BASE_URL, HospitalApi::class.java)
            .followGroup(
                item.groupId,
                UserProvider.getInstance().userId,
                if (item.isFollowed) 2 else 1
            )
            .observe(this, BaseObserver(object : BaseObserverCallBack<ApiResponse<Any>>() {
                override fun onSuccess(data: ApiResponse<Any>) {
                    if (item.isFollowed) {
                        RxToast.showToastShort("成功取消关注")
                    } else {
                        RxToast.showToastShort("关注成功")
                    }
                    // isFollowed is read again here before care is written, so care receives the
                    // same code that was sent as the action. For example, an unfollowed item that
                    // sent 1 gets care = 1.
                    item.care = if (item.isFollowed) 2 else 1
                    // Broadcasts that the follow state changed, using the refresh_main_group_list
                    // action.
                    context?.sendBroadcast(Intent("com.solrinia.hsdoctor.refresh_main_group_list"))
                }

                override fun onFinish() {
                    loadingDialog?.dismiss()
                    // Runs after both success and failure. On failure the item was not modified,
                    // so the row is redrawn in its old state. The position is the one captured at
                    // click time.
                    adapter.notifyItemChanged(position)
                }
            }))
    }

    private fun refreshList() {
        // Shown when no rows are loaded at all. After a load-more that returns nothing, the
        // earlier rows remain and the view stays hidden.
        noDataView.visibility = if (datas.isNullOrEmpty() || datas.size <= 0) View.VISIBLE else View.GONE
        adapter.setList(datas)
        // A zero cursor means this was a first-page load, so the list jumps back to the top. After
        // a load-more with lastId = 57, the scroll position is kept.
        if (lastId == 0) {
            recyclerView?.scrollToPosition(0)
        }
    }
}
