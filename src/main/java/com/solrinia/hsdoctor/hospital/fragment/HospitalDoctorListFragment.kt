/*
 * Shows a paged list of doctors for the hospital and department ids stored in shared preferences,
 * paging by the id of the last loaded doctor. The first load happens in onResume while
 * isNeedLoadData is set. Pull-to-refresh resets lastId and the list, and load-more takes the last
 * item's id. Each response is appended to datas, and onFinish hides the spinner, closes the
 * refresh header or footer and hands datas to the adapter. refresh() and onDestroyView only reset
 * state, so the next onResume performs the reload.
 */
package com.solrinia.hsdoctor.hospital.fragment

import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.solrinia.hsdoctor.flutter.PageRouter
import com.solrinia.hsdoctor.common.utils.Convert
import com.jy.baselibrary.utils.JYSpTool
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.internal.ProgressDrawable
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.solrinia.hsdoctor.common.constant.Constants
import com.solrinia.hsdoctor.common.provider.UserProvider
import com.solrinia.hsdoctor.hospital.HospitalApi
import com.solrinia.hsdoctor.hospital.R
import com.solrinia.hsdoctor.hospital.adapter.HospitalDoctorAdapter
import com.solrinia.hsdoctor.hospital.bean.HospitalDoctorItem
import com.solrinia.hsdoctor.hospital.bean.ResponseListData
import com.solrinia.hsdoctor.network.APIManager
import com.solrinia.hsdoctor.network.bean.ApiResponse
import com.solrinia.hsdoctor.network.levedata.BaseObserver
import com.solrinia.hsdoctor.network.levedata.BaseObserverCallBack

class HospitalDoctorListFragment : BaseHospitalFragment() {

    /**
     * Zero means the first page; refreshList also uses it to decide whether to scroll back to the
     * top.
     */
    private var lastId = 0

    private var text: String? = ""

    /**
     * Does not fetch anything itself: it clears the list and raises the flag so the next onResume
     * reloads from the first page.
     */
    override fun refresh() {
        isNeedLoadData = true
        lastId = 0
        datas.clear()
    }

    companion object {
        /**
         * The value stored under "text" is read back in onViewCreated.
         */
        fun newInstance(text: String): HospitalDoctorListFragment {
            val args = Bundle()
            args.putString("text", text)
            val fragment = HospitalDoctorListFragment()
            fragment.arguments = args
            return fragment
        }
    }

    private var adapter = HospitalDoctorAdapter()

    /**
     * Accumulates every loaded page and is the list passed to adapter.setList, so it must be
     * cleared before a first-page load or old rows would stay.
     */
    private var datas: MutableList<HospitalDoctorItem> = mutableListOf()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.hospital_fragment_doctor_group, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        text = arguments?.getString("text")

        requireView().findViewById<RecyclerView>(R.id.recyclerView)
            ?.setLayoutManager(LinearLayoutManager(context, RecyclerView.VERTICAL, false))
        requireView().findViewById<RecyclerView>(R.id.recyclerView)?.setAdapter(adapter)

        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
            .setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    // Resetting before loading makes the response replace the list instead of
                    // being appended to the old rows.
                    lastId = 0
                    datas.clear()
                    loadData()
                }

                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    // With nothing loaded there is no last id to page from, so the footer is
                    // closed without a request until a refresh fills the list.
                    if (datas.isEmpty()) {
                        refreshLayout.closeHeaderOrFooter()
                        return
                    }
                    // Paging continues after the id of the last loaded doctor
                    lastId = datas.last().id
                    loadData()
                }
            })

        // The hospital and department selection is read at click time, and ids are sent as
        // strings. "doctorId" is filled from UserProvider's user id, while the tapped item travels
        // as JSON under "info".
        adapter.setOnItemClickListener { adapter, _, position ->
            val item = adapter.getItem(position)
            val hospitalName = JYSpTool.getString(context, "key_selected_hospital_name")
            val hospitalId = JYSpTool.getInt(context, "key_selected_hospital_id")
            val departmentName =
                JYSpTool.getString(context, "key_selected_department_name")
            val departmentId = JYSpTool.getInt(context, "key_selected_department_id")
            if (item is HospitalDoctorItem) {
                PageRouter.open(
                    context,
                    "shop:doctorDetail",
                    mutableMapOf(
                        "param" to mutableMapOf(
                            "hospitalName" to hospitalName,
                            "hospitalId" to hospitalId.toString(),
                            "hospitalDepartment" to departmentName,
                            "departmentId" to departmentId.toString(),
                            "doctorId" to UserProvider.getInstance().userId.toString(),
                            "info" to Convert.toJson(item)
                        )
                    ),
                    0
                )
            }
        }

    }

    /**
     * Shows the spinner and loads only on the first resume or after a reset. Clearing the flag
     * afterwards stops later resumes from appending the same page again.
     */
    override fun onResume() {
        super.onResume()
        if (isNeedLoadData) {
            progressDrawable.setColor(Color.parseColor("#666666"))
            requireView().findViewById<ImageView>(R.id.processView)?.visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.processView)
                .setImageDrawable(progressDrawable)
            progressDrawable.start()
            loadData()
            isNeedLoadData = false
        }
    }

    /**
     * A recreated view starts empty, so state is reset here and onResume reloads from the first
     * page.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        isNeedLoadData = true
        lastId = 0
        datas.clear()
    }

    private fun loadData() {
        getHospitalDoctorList()
    }

    /**
     * The ids are read on every call, so a changed selection applies to the next request. For
     * example, after load-more on rows with ids 10, 11 and 12, the request passes 12 as lastId.
     * The response is observed with this fragment as the lifecycle owner.
     */
    private fun getHospitalDoctorList() {
        val hospitalId = JYSpTool.getInt(context, "key_selected_hospital_id")
        val departmentId = JYSpTool.getInt(context, "key_selected_department_id")
        APIManager.getApi(Constants.CRM_BASE_URL, HospitalApi::class.java)
            .getHospitalDoctorList(
                hospitalId = hospitalId,
                departmentId = departmentId,
                lastId = lastId
            )
            .observe(
                this,
                BaseObserver((object :
                    BaseObserverCallBack<ApiResponse<ResponseListData<HospitalDoctorItem>>>() {
                    override fun onSuccess(data: ApiResponse<ResponseListData<HospitalDoctorItem>>) {
                        // A null or empty page leaves datas unchanged; onFinish still runs and
                        // updates the view.
                        if (data.data != null && data.data?.list!!.size > 0) {
                            datas.addAll(data.data?.list!!)
                        }
                    }

                    // Runs after the request ends. The spinner is stopped only if onResume started
                    // it, and closeHeaderOrFooter ends whichever refresh or load-more animation is
                    // active.
                    override fun onFinish() {
                        super.onFinish()
                        if (progressDrawable.isRunning) {
                            progressDrawable.stop()
                            requireView().findViewById<ImageView>(R.id.processView)?.visibility =
                                View.GONE
                        }
                        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                            ?.closeHeaderOrFooter()
                        refreshList()

                    }
                }))
            )
    }

    /**
     * The empty-state view shows when datas has no rows. The whole list is handed to the adapter
     * each time, and the list scrolls to the top only after a first-page load.
     */
    private fun refreshList() {
        requireView().findViewById<TextView>(R.id.noDataView).visibility =
            if (datas.isEmpty() || (datas.size == 0)) View.VISIBLE else View.GONE
        adapter.setList(datas)
        if (lastId == 0) {
            requireView().findViewById<RecyclerView>(R.id.recyclerView)?.scrollToPosition(0);
        }
    }

    /**
     * A single spinner drawable is shared between requests: onResume starts it and onFinish stops
     * it.
     */
    private val progressDrawable = ProgressDrawable()

    /**
     * Starts as true so the first onResume triggers the initial load.
     */
    private var isNeedLoadData = true

    private val handler = Handler()

}
