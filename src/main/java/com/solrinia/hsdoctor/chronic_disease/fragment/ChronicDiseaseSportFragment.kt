/*
 * Shows a paged, pull-to-refresh list of daily exercise records for one user and opens a sport
 * detail page when a day is tapped. The user and self flag start from newInstance arguments and
 * can be changed by a broadcast, which also triggers a reload. refreshData resets paging, and
 * onLoadMore advances it; both call loadData, whose result is appended to dataList before showData
 * redraws the whole list and the empty view. The receiver lives from initView to onDestroyView,
 * and isNeedLoadData makes onResume reload only once per created view.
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
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.solrinia.hsdoctor.flutter.PageRouter
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.solrinia.hsdoctor.chronic_disease.ChronicDiseaseApi
import com.solrinia.hsdoctor.chronic_disease.R
import com.solrinia.hsdoctor.chronic_disease.adapter.ChronicDiseaseSportListAdapter
import com.solrinia.hsdoctor.chronic_disease.bean.sport.SportDaily
import com.solrinia.hsdoctor.chronic_disease.bean.sport.SportList
import com.solrinia.hsdoctor.common.constant.Constants
import com.solrinia.hsdoctor.common.provider.UserProvider
import com.solrinia.hsdoctor.network.APIManager
import com.solrinia.hsdoctor.network.bean.ApiResponse
import com.solrinia.hsdoctor.network.levedata.BaseObserver
import com.solrinia.hsdoctor.network.levedata.BaseObserverCallBack

class ChronicDiseaseSportFragment : Fragment() {

    /**
     * Numeric paging cursor for listSport: 0 requests the first page; later pages use the dataId
     * of the last loaded item.
     */
    private var lastId = 0
    /**
     * Starts true and is reset to true in onDestroyView; onResume clears it after loading, so a
     * plain resume reuses the shown data.
     */
    private var isNeedLoadData = true

    /**
     * Fallback user when no "user_id" argument is given; a relatives broadcast may overwrite it.
     */
    private var userId = UserProvider.instance.getUserId()
    private var isSelf = true

    /**
     * Replaced in initView after the view is created.
     */
    private var linearLayoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
    private val chronicDiseaseSportListAdapter = ChronicDiseaseSportListAdapter()
    /**
     * Accumulates all pages since the last refresh and is passed whole to the adapter on every
     * load.
     */
    private var dataList = mutableListOf<SportDaily>()

    companion object {
        // Keys written here must match those read in initView.
        fun newInstance(userId: Int, isSelf: Boolean): Fragment {
            val fragment = ChronicDiseaseSportFragment()
            val bundle = Bundle()
            bundle.putInt("user_id", userId)
            bundle.putBoolean("is_self", isSelf)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.chronic_fragment_sport, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initView()
    }

    private fun initView() {
        // An argument replaces its field default only when its key exists in the bundle.
        arguments?.let {
            if (it.containsKey("user_id")) {
                userId = it.getInt("user_id")
            }
            if (it.containsKey("is_self")) {
                isSelf = it.getBoolean("is_self")
            }
        }

        // The relatives-selection action and the sport refresh action share one receiver.
        val filter = IntentFilter()
        filter.addAction("com.solrinia.hsdoctor.relatives_selected_call_back")
        filter.addAction("com.solrinia.hsdoctor.refresh_sport_list")
        context?.let {
            ContextCompat.registerReceiver(it, relativesSelectedCallBackReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED)
        }


        linearLayoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = linearLayoutManager
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = chronicDiseaseSportListAdapter

        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                refreshData()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Example: if the last loaded item has dataId 57, the next request is
                // listSport(userId, 57); an empty list has no cursor, so the footer simply closes.
                if (dataList.size > 0) {
                    lastId = dataList[dataList.size - 1].dataId
                    loadData()
                } else {
                    refreshLayout.closeHeaderOrFooter()
                }
            }
        })

        // A tapped day opens the sport detail route with the user id, self flag and recordYMD as
        // strings inside a "param" map.
        chronicDiseaseSportListAdapter.setOnItemClickListener { adapter, _, position ->
            val valueMap = mutableMapOf<String, String?>()
            val item = adapter.getItem(position) as SportDaily
            valueMap["userId"] = userId.toString()
            valueMap["isSelf"] = isSelf.toString()
            valueMap["day"] = item.recordYMD
            valueMap["fromNative"] = "true"

            val param: MutableMap<String, Any> = mutableMapOf("param" to valueMap)
            PageRouter.open(context, "shop:sportDetail", param, 0)
        }
    }

    /**
     * The relatives action takes the new user and self flag from the extras and reloads, skipping
     * both if there are no extras; the refresh action just reloads.
     */
    private val relativesSelectedCallBackReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            if (intent.action.equals("com.solrinia.hsdoctor.relatives_selected_call_back")) {
                val bundle = intent.extras
                if (null != bundle) {
                    userId = bundle.getInt("user_id")
                    isSelf = bundle.getBoolean("is_self")

                    refreshData()
                }
            } else if (intent.action.equals("com.solrinia.hsdoctor.refresh_sport_list")) {
                refreshData()
            }
        }
    }

    /**
     * The cursor must return to 0 and the list must be emptied before loading, or the new first
     * page would be appended after stale rows.
     */
    private fun refreshData() {
        lastId = 0
        dataList.clear()

        loadData()
    }

    private fun loadData() {
        // The request is tied to the fragment's lifecycle; showData runs after every successful
        // callback, even when the body has no data, so the refresh indicator closes.
        APIManager.getApi(Constants.CRM_BASE_URL, ChronicDiseaseApi::class.java).listSport(userId, lastId).observe(this, BaseObserver(object : BaseObserverCallBack<ApiResponse<SportList>>() {
            override fun onSuccess(data: ApiResponse<SportList>) {
                data.data?.let {
                    dataList.addAll(it.data)
                }
                showData()
            }
        }))
    }

    /**
     * Closes the open header or footer, pushes the full list to the adapter and shows the empty
     * view only when the list is empty.
     */
    private fun showData() {
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).closeHeaderOrFooter()

        chronicDiseaseSportListAdapter.setList(dataList)

        requireView().findViewById<LinearLayout>(R.id.emptyView).visibility = if (dataList.size == 0) View.VISIBLE else View.GONE
    }

    override fun onResume() {
        super.onResume()

        // Loads only on the first resume after the view is created; later resumes keep the current
        // list.
        if (isNeedLoadData) {
            refreshData()

            isNeedLoadData = false
        }
    }

    /**
     * Arms a fresh load for the next view and unregisters the receiver registered in initView.
     */
    override fun onDestroyView() {
        super.onDestroyView()

        isNeedLoadData = true

        context?.unregisterReceiver(relativesSelectedCallBackReceiver)
    }
}
