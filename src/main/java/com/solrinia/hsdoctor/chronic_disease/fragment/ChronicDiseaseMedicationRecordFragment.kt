/*
 * Shows a paged, pull-to-refresh list of daily medication records for one user and opens a detail
 * page when a day is tapped. The user id and self flag come from the arguments set by newInstance,
 * and a broadcast receiver can later switch the user or force a reload. Loading always flows from
 * refreshData or onLoadMore into loadData, which appends the server page to dataList; showData
 * then hands the whole list to the adapter and toggles the empty view. The receiver is registered
 * in initView and unregistered in onDestroyView, and isNeedLoadData limits onResume to one reload
 * per created view.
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
import com.solrinia.hsdoctor.chronic_disease.adapter.ChronicDiseaseMedicationRecordListAdapter
import com.solrinia.hsdoctor.chronic_disease.bean.medicationrecord.MedicationRecordDaily
import com.solrinia.hsdoctor.chronic_disease.bean.medicationrecord.MedicationRecordList
import com.solrinia.hsdoctor.common.constant.Constants
import com.solrinia.hsdoctor.common.provider.UserProvider
import com.solrinia.hsdoctor.network.APIManager
import com.solrinia.hsdoctor.network.bean.ApiResponse
import com.solrinia.hsdoctor.network.levedata.BaseObserver
import com.solrinia.hsdoctor.network.levedata.BaseObserverCallBack

class ChronicDiseaseMedicationRecordFragment : Fragment() {

    /**
     * Starts true and is set true again in onDestroyView; onResume clears it after refreshing, so
     * resuming a view that still exists does not reload.
     */
    private var isNeedLoadData = true

    /**
     * Default used only when the arguments lack "user_id"; the relatives broadcast can also
     * replace it.
     */
    private var userId = UserProvider.instance.getUserId()
    private var isSelf = true
    /**
     * Paging cursor passed to listMedicationRecord: "0" asks for the first page, otherwise it
     * holds the recordTime of the last loaded item.
     */
    private var lastId = "0"

    /**
     * Rebuilt in initView once the view exists.
     */
    private var linearLayoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
    private val chronicDiseaseMedicationRecordListAdapter = ChronicDiseaseMedicationRecordListAdapter()
    /**
     * Holds every page loaded since the last refresh; the adapter always receives this whole list,
     * not just the newest page.
     */
    private var dataList = mutableListOf<MedicationRecordDaily>()

    companion object {
        // Stores the values under the same keys that initView reads back.
        fun newInstance(userId: Int, isSelf: Boolean): Fragment {
            val fragment = ChronicDiseaseMedicationRecordFragment()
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
        return inflater.inflate(R.layout.chronic_fragment_medication_record, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initView()
    }

    private fun initView() {
        // Each argument overrides its field default only when its key is present.
        arguments?.let {
            if (it.containsKey("user_id")) {
                userId = it.getInt("user_id")
            }
            if (it.containsKey("is_self")) {
                isSelf = it.getBoolean("is_self")
            }
        }

        // Both actions go to one receiver, which tells them apart by action string.
        val filter = IntentFilter()
        filter.addAction("com.solrinia.hsdoctor.relatives_selected_call_back")
        filter.addAction("com.solrinia.hsdoctor.refresh_medication_record_list")
        context?.let {
            ContextCompat.registerReceiver(it, relativesSelectedCallBackReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED)
        }


        linearLayoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = linearLayoutManager
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = chronicDiseaseMedicationRecordListAdapter

        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                refreshData()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // The last item's recordTime becomes the cursor for the next page; with an empty
                // list there is no cursor, so the footer is closed without a request.
                if (dataList.size > 0) {
                    lastId = dataList[dataList.size - 1].recordTime
                    loadData()
                } else {
                    refreshLayout.closeHeaderOrFooter()
                }
            }
        })

        // Tapping a day opens the record detail route, passing userId, isSelf and the day as
        // strings wrapped under "param".
        chronicDiseaseMedicationRecordListAdapter.setOnItemClickListener { adapter, _, position ->
            val valueMap = mutableMapOf<String, String?>()
            val item = adapter.getItem(position) as MedicationRecordDaily
            valueMap["userId"] = userId.toString()
            valueMap["isSelf"] = isSelf.toString()
            valueMap["day"] = item.getRecordYMD()
            valueMap["fromNative"] = "true"

            val param: MutableMap<String, Any> = mutableMapOf("param" to valueMap)
            PageRouter.open(context, "shop:recordDetail", param, 0)
        }
    }

    /**
     * For a relatives selection, the user and self flag are taken from the extras and the list
     * reloads; without extras nothing changes. The refresh action only reloads.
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
            } else if (intent.action.equals("com.solrinia.hsdoctor.refresh_medication_record_list")) {
                refreshData()
            }
        }
    }

    /**
     * The cursor is reset and the list is cleared before loading, so the response starts a fresh
     * list instead of being appended to old data.
     */
    private fun refreshData() {
        lastId = "0"
        dataList.clear()

        loadData()
    }

    private fun loadData() {
        // Observed with the fragment as lifecycle owner; onSuccess appends the page only when data
        // is non-null but always calls showData, so the refresh indicator closes even on an empty
        // body.
        APIManager.getApi(Constants.CRM_BASE_URL, ChronicDiseaseApi::class.java).listMedicationRecord(userId, lastId).observe(this, BaseObserver(object : BaseObserverCallBack<ApiResponse<MedicationRecordList>>() {
            override fun onSuccess(data: ApiResponse<MedicationRecordList>) {
                data.data?.let {
                    dataList.addAll(it.data)
                }
                showData()
            }
        }))
    }

    /**
     * Closes whichever refresh indicator is open, then shows the accumulated list and reveals the
     * empty view only when no records are loaded.
     */
    private fun showData() {
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).closeHeaderOrFooter()

        chronicDiseaseMedicationRecordListAdapter.setList(dataList)

        requireView().findViewById<LinearLayout>(R.id.emptyView).visibility = if (dataList.size == 0) View.VISIBLE else View.GONE
    }

    /**
     * Example: on first show the flag is true, so the list refreshes and the flag goes false;
     * returning from the detail page resumes without a reload.
     */
    override fun onResume() {
        super.onResume()

        if (isNeedLoadData) {
            refreshData()

            isNeedLoadData = false
        }
    }

    /**
     * Re-arms the first-resume load for the next view and unregisters the receiver that initView
     * registered.
     */
    override fun onDestroyView() {
        super.onDestroyView()

        isNeedLoadData = true

        context?.unregisterReceiver(relativesSelectedCallBackReceiver)
    }
}
