/*
 * Shows a paged list of daily weight records for one user, fetched with listWeight(userId, lastId)
 * and accumulated in dataList. Loading always passes through refreshData (reset to the first page)
 * or onLoadMore (cursor set to the last loaded dataId), then loadData appends the page and
 * showData pushes the whole list to the adapter. The user can come from the arguments or from an
 * in-app broadcast, and a broadcast can also force a reload. onResume loads once per created view,
 * and tapping a row opens a detail route for that record's day.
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

import com.solrinia.hsdoctor.flutter.PageRouter
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.solrinia.hsdoctor.chronic_disease.ChronicDiseaseApi
import com.solrinia.hsdoctor.chronic_disease.R
import com.solrinia.hsdoctor.chronic_disease.adapter.ChronicDiseaseWeightListAdapter
import com.solrinia.hsdoctor.chronic_disease.bean.weight.WeightDaily
import com.solrinia.hsdoctor.chronic_disease.bean.weight.WeightList
import com.solrinia.hsdoctor.common.constant.Constants
import com.solrinia.hsdoctor.common.provider.UserProvider
import com.solrinia.hsdoctor.network.APIManager
import com.solrinia.hsdoctor.network.bean.ApiResponse
import com.solrinia.hsdoctor.network.levedata.BaseObserver
import com.solrinia.hsdoctor.network.levedata.BaseObserverCallBack

import kotlinx.android.synthetic.main.chronic_fragment_weight.view.*

class ChronicDiseaseWeightFragment : Fragment() {
    // Paging cursor sent to listWeight: 0 requests the first page, otherwise it holds the dataId
    // of the last record already loaded.
    private var lastId = 0

    // Lets onResume reload only on the first resume after each view creation; onDestroyView sets
    // it back to true.
    private var isNeedLoadData = true

    private var userId = UserProvider.getInstance().userId

    private var isSelf = true

    // initView replaces this with a manager built once the view exists, so this initial instance
    // is never attached.
    private var linearLayoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)

    private var chronicDiseaseWeightListAdapter = ChronicDiseaseWeightListAdapter()

    // Holds every page loaded since the last refresh; later pages are appended, not replaced.
    private var dataList = ArrayList<WeightDaily>() as MutableList<WeightDaily>

    companion object {
        // The keys written here are the same ones initView reads back, so the two must stay in
        // sync.
        fun newInstance(userId: Int, isSelf: Boolean): Fragment {
            val fragment = ChronicDiseaseWeightFragment()
            val bundle = Bundle()
            bundle.putInt("user_id", userId)
            bundle.putBoolean("is_self", isSelf)
            fragment.arguments = bundle
            return fragment
        }
    }

    private val relativesSelectedCallBackReceiver: BroadcastReceiver = object : BroadcastReceiver() {

        // A relative-selected broadcast switches to that user and reloads from the first page;
        // without extras it does nothing. The refresh action reloads the current user.
        override fun onReceive(context: Context?, intent: Intent) {
            when {
                intent.action == "com.solrinia.hsdoctor.relatives_selected_call_back" -> {
                    val bundle = intent.extras

                    if (null != bundle) {
                        userId = bundle.getInt("user_id")
                        isSelf = bundle.getBoolean("is_self")
                        refreshData()
                    }
                }
                intent.action == "com.solrinia.hsdoctor.refresh_weight_list" -> {
                    refreshData()
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.chronic_fragment_weight, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    private fun initView() {
        // Arguments override the defaults only for keys that are present, so a missing key keeps
        // the current user or isSelf value.
        val bundle: Bundle? = arguments

        if (bundle != null) {
            if (bundle.containsKey("user_id")) {
                userId = bundle.getInt("user_id")
            }
            if (bundle.containsKey("is_self")) {
                isSelf = bundle.getBoolean("is_self")
            }
        }

        val intentFilter = IntentFilter()
        intentFilter.addAction("com.solrinia.hsdoctor.relatives_selected_call_back")
        intentFilter.addAction("com.solrinia.hsdoctor.refresh_weight_list")
        // Registered as not exported, so only broadcasts sent from within the app arrive; the
        // matching unregister is in onDestroyView.
        context?.let {
            ContextCompat.registerReceiver(it, relativesSelectedCallBackReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED)
        }

        linearLayoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        view!!.recyclerView.layoutManager = linearLayoutManager
        view!!.recyclerView.adapter = chronicDiseaseWeightListAdapter


        //刷新
        view!!.refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                refreshData()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // With an empty list there is no cursor, so only the footer is closed. Otherwise,
                // if the last record has dataId 57, lastId becomes 57 and the next page is
                // appended.
                if (dataList.size > 0) {
                    lastId = dataList.last().dataId
                    loadData()
                } else {
                    refreshLayout.closeHeaderOrFooter()
                }
            }
        })

        //item点击事件
        chronicDiseaseWeightListAdapter.setOnItemClickListener { adapter, _, position ->
            val weightDaily = adapter.getItem(position) as WeightDaily
            // Values are passed as strings, wrapped in a map under the key "param" for the route.
            val params =
                    mutableMapOf(
                            "userId" to "$userId",
                            "isSelf" to "$isSelf",
                            "day" to weightDaily.getRecordYMD(),
                            "fromNative" to "true"
                    )
            PageRouter.open(context, "shop:weightDetail", mutableMapOf("param" to params), 0)
        }
    }

    private fun refreshData() {
        // The cursor is reset and the list is cleared before loading, so the response replaces the
        // old records instead of being appended to them.
        lastId = 0
        dataList.clear()
        loadData()
    }

    private fun loadData() {
        APIManager.getApi(Constants.CRM_BASE_URL, ChronicDiseaseApi::class.java)
                .listWeight(userId, lastId)
                .observe(this, BaseObserver(object : BaseObserverCallBack<ApiResponse<WeightList>>() {
                    override fun onSuccess(data: ApiResponse<WeightList>) {
                        data.data?.let { dataList.addAll(it.data) }
                        showData()
                    }
                }))
    }

    private fun showData() {
        // Closes whichever refresh or load-more indicator is showing. The full list is then
        // rebound, and the empty view appears only when no records exist.
        view!!.refreshLayout.closeHeaderOrFooter()
        chronicDiseaseWeightListAdapter.setList(dataList)
        view!!.emptyView.visibility = if(dataList.size == 0) View.VISIBLE else View.GONE
    }

    override fun onResume() {
        super.onResume()
        if (isNeedLoadData) {
            refreshData()
            isNeedLoadData = false
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The next view creation registers the receiver again and triggers a fresh load on resume,
        // so unregistering here keeps one registration per view.
        isNeedLoadData = true
        context?.unregisterReceiver(relativesSelectedCallBackReceiver)
    }
}
