/*
 * Shows a paged, pull-to-refresh list of blood pressure records for one user, fetched from the
 * chronic disease API. The user and isSelf flag come first from the arguments set by newInstance,
 * and a broadcast to the non-exported receiver can later replace them and trigger a reload.
 * refreshData resets page and dataList and then calls loadData. Each successful response advances
 * page from the server's currentPage and appends its items, and showData then pushes the
 * accumulated list into the adapter. The first onResume after each view creation loads page one,
 * and tapping a row opens a detail route with that row's id and measure time.
 */
package com.solrinia.hsdoctor.chronic_disease.fragment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.solrinia.hsdoctor.flutter.PageRouter
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.solrinia.hsdoctor.chronic_disease.ChronicDiseaseApi
import com.solrinia.hsdoctor.chronic_disease.R
import com.solrinia.hsdoctor.chronic_disease.adapter.ChronicDiseaseBloodPressureListAdapter
import com.solrinia.hsdoctor.chronic_disease.bean.bloodpressure.BloodPressureItem
import com.solrinia.hsdoctor.chronic_disease.bean.bloodpressure.BloodPressureList
import com.solrinia.hsdoctor.common.constant.Constants
import com.solrinia.hsdoctor.common.provider.UserProvider
import com.solrinia.hsdoctor.network.APIManager
import com.solrinia.hsdoctor.network.bean.ApiResponse
import com.solrinia.hsdoctor.network.levedata.BaseObserver
import com.solrinia.hsdoctor.network.levedata.BaseObserverCallBack
import kotlinx.android.synthetic.main.chronic_fragment_blood_pressure.*

/**
 * 慢病中心 血压项
 */
class ChronicDiseaseBloodPressureFragment : Fragment() {

    companion object {
        /**
         * The keys "user_id" and "is_self" must match the ones initView reads back; a missing key
         * leaves the field defaults in place.
         */
        fun newInstance(userId: Int, isSelf: Boolean): Fragment {
            val fragment = ChronicDiseaseBloodPressureFragment()
            val bundle = Bundle()
            bundle.putInt("user_id", userId)
            bundle.putBoolean("is_self", isSelf)
            fragment.arguments = bundle
            return fragment
        }
    }

    // Set back to true in onDestroyView, so a recreated view reloads from page one on its next
    // onResume.
    private var isNeedLoadData = true

    // These are the defaults used when the arguments lack a key: the logged-in user's id and
    // isSelf true.
    private var userId = UserProvider.instance.userId
    private var isSelf = true
    // This is the next page to request. refreshData resets it to 1, and each response sets it to
    // currentPage + 1.
    private var page = 1
    // Built before the fragment has a view; initView replaces it with one created from the
    // attached context.
    private var linearLayoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
    private var chronicDiseaseBloodPressureListAdapter = ChronicDiseaseBloodPressureListAdapter()
    // Accumulates items across pages and is cleared only by refreshData.
    private var dataList: MutableList<BloodPressureItem> = mutableListOf()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.chronic_fragment_blood_pressure, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    private fun initView() {
        // Each value overrides its default only when its key is present.
        arguments?.let {
            if (it.containsKey("user_id")) {
                this.userId = it.getInt("user_id")
            }
            if (it.containsKey("is_self")) {
                this.isSelf = it.getBoolean("is_self")
            }
        }

        val filter = IntentFilter().apply {
            addAction("com.solrinia.hsdoctor.relatives_selected_call_back")
            addAction("com.solrinia.hsdoctor.refresh_blood_pressure_list")
        }
        // Registered on each view creation and unregistered in onDestroyView, so the two calls
        // pair up across view recreation; RECEIVER_NOT_EXPORTED limits delivery to broadcasts from
        // this app.
        context?.let {
            ContextCompat.registerReceiver(
                it,
                relativesSelectedCallBackReceiver,
                filter,
                ContextCompat.RECEIVER_NOT_EXPORTED
            )
        }

        linearLayoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        recyclerView.layoutManager = linearLayoutManager
        recyclerView.adapter = chronicDiseaseBloodPressureListAdapter

        // Pulling down restarts from page one, while pulling up requests the page stored in page
        // and appends the results.
        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                refreshData()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                loadData()
            }
        })

        chronicDiseaseBloodPressureListAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                val bloodPressureItem = adapter.getItem(position) as BloodPressureItem
                val filters = mutableMapOf<String, String>()
                filters["userId"] = userId.toString()
                filters["isSelf"] = isSelf.toString()
                filters["measureTime"] =  bloodPressureItem.measureTime
                filters["id"] = bloodPressureItem.dataId.toString()
                filters["fromNative"] = "true"
                // Sends the current userId and isSelf, so a user chosen through the broadcast
                // carries into the detail page; every value in the nested "param" map is a string.
                PageRouter.open(
                    context,
                    "shop:bpDetail",
                    mutableMapOf<String, Any>().apply { put("param", filters) },
                    0
                )
            }

        })
    }

    private fun refreshData() {
        // Page and list are reset before the request, so after the response only the new items are
        // shown.
        page = 1
        dataList.clear()
        loadData()
    }

    private fun loadData() {
        // The response is observed with this fragment as the lifecycle owner, and onSuccess runs
        // only for successful results.
        APIManager
            .getApi(Constants.CRM_BASE_URL, ChronicDiseaseApi::class.java)
            .listBloodPressure(userId, page)
            .observe(
                this,
                BaseObserver(object : BaseObserverCallBack<ApiResponse<BloodPressureList>>() {
                    override fun onSuccess(data: ApiResponse<BloodPressureList>) {
                        data.data?.let {
                            // If the server reports currentPage 2, page becomes 3 for the next
                            // load-more. A response with null data leaves page and the list
                            // unchanged, but showData still runs.
                            page = it.currentPage + 1
                            dataList.addAll(it.data)
                        }
                        showData()
                    }
                })
            )
    }

    private fun showData() {
        // Stops the active refresh or load-more animation whether or not items arrived.
        refreshLayout.closeHeaderOrFooter()
        chronicDiseaseBloodPressureListAdapter.setList(dataList)
        // The empty view appears when nothing has accumulated, for example after a refresh that
        // returns zero items.
        emptyView.visibility = if (dataList.size == 0) View.VISIBLE else View.GONE
    }

    override fun onResume() {
        super.onResume()
        // Loads once per view lifetime rather than on every resume.
        if (isNeedLoadData) {
            refreshData()
            isNeedLoadData = false
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        isNeedLoadData = true
        context?.unregisterReceiver(relativesSelectedCallBackReceiver)
    }

    private val relativesSelectedCallBackReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            if (intent.action == "com.solrinia.hsdoctor.relatives_selected_call_back") {
                intent.extras?.let {
                    // Bundle defaults apply when an extra is missing: 0 for user_id and false for
                    // is_self. The list is then reloaded for that user.
                    userId = it.getInt("user_id")
                    isSelf = it.getBoolean("is_self")
                    refreshData()
                }
            } else if (intent.action == "com.solrinia.hsdoctor.refresh_blood_pressure_list") {
                // Reloads the current user's list from page one without changing userId or isSelf.
                refreshData()
            }
        }
    }
}
