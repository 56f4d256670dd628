/*
 * Lists the nurses of the hospital and department saved in preferences, paged by the id of the
 * last nurse loaded. onResume starts the first load, with a spinner, once per view or after
 * refresh() resets state. Pull-to-refresh restarts from the first page, and load-more continues
 * from the last row's id. Each request appends to datas in onSuccess, and its onFinish hides the
 * spinner, closes the refresh header or footer and hands the list to the adapter.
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
import com.jy.baselibrary.utils.JYSpTool
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.internal.ProgressDrawable
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.solrinia.hsdoctor.common.constant.Constants
import com.solrinia.hsdoctor.hospital.HospitalApi
import com.solrinia.hsdoctor.hospital.R
import com.solrinia.hsdoctor.hospital.adapter.HospitalNurseListAdapter
import com.solrinia.hsdoctor.hospital.bean.HospitalNurseItem
import com.solrinia.hsdoctor.hospital.bean.ResponseListData
import com.solrinia.hsdoctor.network.APIManager
import com.solrinia.hsdoctor.network.bean.ApiResponse
import com.solrinia.hsdoctor.network.levedata.BaseObserver
import com.solrinia.hsdoctor.network.levedata.BaseObserverCallBack

class HospitalNurseListFragment : BaseHospitalFragment() {
    private var text: String? = ""
    private var adapter: HospitalNurseListAdapter = HospitalNurseListAdapter()
    /**
     * All nurses loaded so far; each page is appended to it, and it is cleared by refresh(), by
     * pull-to-refresh and in onDestroyView.
     */
    private var datas = mutableListOf<HospitalNurseItem>()
    private val progressDrawable = ProgressDrawable()
    /**
     * Paging cursor sent with each request; 0 means the first page and also makes refreshList
     * scroll to the top.
     */
    private var lastId = 0
    /**
     * Lets onResume load only once until refresh() or onDestroyView sets it back to true.
     */
    private var isNeedLoadData = true
    private val handler = Handler()

    companion object {
        fun newInstance(text: String): HospitalNurseListFragment {
            val bundle = Bundle().apply { putString("text", text) }
            return HospitalNurseListFragment().apply { arguments = bundle }
        }
    }

    /**
     * Sends no request itself: it resets the flag, cursor and rows so the next onResume shows the
     * spinner and reloads from the first page.
     */
    override fun refresh() {
        isNeedLoadData = true
        lastId = 0
        datas.clear()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.hospital_fragment_doctor_group, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        text = arguments?.getString("text")

        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            LinearLayoutManager(context, RecyclerView.VERTICAL, false)

        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter

        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            // The cursor and rows are reset first, so the returned page replaces the old list.
            override fun onRefresh(refreshLayout: RefreshLayout) {
                lastId = 0
                datas.clear()
                loadData()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // With no rows there is no cursor to page from, so the footer is closed without a
                // request.
                if (datas.isEmpty() || !(datas.size > 0)) {
                    refreshLayout.closeHeaderOrFooter()
                    return
                }
                // Every row is a HospitalNurseItem, so the last row's id is always a usable
                // cursor.
                lastId = datas.last().id
                loadData()
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // The first load per view shows the spinner, which onFinish stops.
        if (isNeedLoadData) {
            progressDrawable.setColor(Color.parseColor("#666666"))
            requireView().findViewById<ImageView>(R.id.processView)?.visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.processView).setImageDrawable(progressDrawable)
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
        getHospitalDoctorList();
    }

    private fun getHospitalDoctorList() {
        // Hospital and department ids are reread from preferences on every request; unlike the
        // group list, no user id is sent.
        val hospitalId = JYSpTool.getInt(context, "key_selected_hospital_id")
        val departmentId = JYSpTool.getInt(context, "key_selected_department_id")
        APIManager.getApi(Constants.CRM_BASE_URL, HospitalApi::class.java)
            .getHospitalNurseList(hospitalId, departmentId, lastId)
            .observe(this, BaseObserver(object : BaseObserverCallBack<ApiResponse<ResponseListData<HospitalNurseItem>>>() {
                override fun onSuccess(data: ApiResponse<ResponseListData<HospitalNurseItem>>) {
                    data.data?.let {
                        // An empty page adds nothing, but onFinish still closes the footer and
                        // redisplays the list.
                        if (it.list.size > 0) {
                            datas.addAll(it.list)
                        }
                    }
                }

                // Stops the spinner if this load started it, closes the refresh header or footer,
                // then redisplays the list.
                override fun onFinish() {
                    super.onFinish()
                    if (progressDrawable.isRunning) {
                        progressDrawable.stop()
                        requireView().findViewById<ImageView>(R.id.processView)?.visibility = View.GONE
                    }
                    requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.closeHeaderOrFooter()
                    refreshList()
                }
            }))
    }

    private fun refreshList() {
        // The no-data view appears only when no nurses have been gathered across all pages.
        requireView().findViewById<TextView>(R.id.noDataView).visibility = if (datas.isEmpty() || !(datas.size > 0)) View.VISIBLE else View.GONE
        adapter.setList(datas)
        // Scrolls to the top only after a first-page load, so load-more keeps the current scroll
        // position.
        if (lastId == 0) {
            requireView().findViewById<RecyclerView>(R.id.recyclerView)?.scrollToPosition(0)
        }
    }
}
