/*
 * Shows a user's chronic-disease charts for a chosen number of days in a refreshable list. The
 * first onResume of each view calls initView, which reads the arguments, wires the list, the
 * pull-to-refresh and the day picker, and then calls loadData. loadData requests chart data for
 * userId and selectedDay, reshapes any blood sugar item into labels and series, and hands the list
 * to the adapter through showData. Two broadcast receivers live from onViewCreated to
 * onDestroyView: one set of actions triggers a plain reload, and relatives selection switches
 * userId before reloading. The request reads userId and selectedDay, which initView, the picker
 * and the receivers write.
 */
package com.solrinia.hsdoctor.chronic_disease.fragment.v2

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
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.solrinia.hsdoctor.chronic_disease.ChronicDiseaseApi
import com.solrinia.hsdoctor.chronic_disease.R
import com.solrinia.hsdoctor.chronic_disease.adapter.ChronicDiseaseChartListAdapter
import com.solrinia.hsdoctor.chronic_disease.bean.index.ChronicDiseaseMainChartItem
import com.solrinia.hsdoctor.chronic_disease.bean.index.ChronicDiseaseMainData
import com.solrinia.hsdoctor.common.constant.Constants
import com.solrinia.hsdoctor.common.provider.UserProvider
import com.solrinia.hsdoctor.network.APIManager
import com.solrinia.hsdoctor.network.bean.ApiResponse
import com.solrinia.hsdoctor.network.levedata.BaseObserver
import com.solrinia.hsdoctor.network.levedata.BaseObserverCallBack
import com.solrinia.hsdoctor.widget.radio.chronic.ChronicMainRadioGroup

class StatisticalReportFragment : Fragment() {
    companion object {
        fun newInstance(): Fragment {
            return StatisticalReportFragment()
        }
    }

    /**
     * Holds the last successful response body; showData reads it, and it stays as it was when a
     * request fails.
     */
    private var chronicDiseaseMainData: ChronicDiseaseMainData? = null

    /**
     * True until initView has run for the current view; onDestroyView sets it back to true.
     */
    private var isNeedLoadData = true

    /**
     * Built when the fragment is constructed, before it has a context; initView replaces it with a
     * new manager for each new RecyclerView.
     */
    private var chartLayoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
    private val chronicDiseaseChartListAdapter = ChronicDiseaseChartListAdapter()
    private var chronicMainChartList: MutableList<ChronicDiseaseMainChartItem> = mutableListOf()
    /**
     * Number of days sent with each request; it starts at 7 and is replaced by the tag of the
     * picked radio item.
     */
    private var selectedDay = 7
    /**
     * Starts as the logged-in user; the "user_id" argument or a relatives broadcast can replace
     * it.
     */
    private var userId = UserProvider.instance.userId
    /**
     * Written from the "is_self" argument and from relatives broadcasts, together with userId.
     */
    private var isSelf = true

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.chronic_fragment_statistical_report, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        context?.let {
            // The relatives action is also in refreshDataReceiver's filter, so one such broadcast
            // reaches both receivers and triggers two chart requests. Both are unregistered in
            // onDestroyView.
            ContextCompat.registerReceiver(it, relativesSelectedCallBackReceiver,
                    IntentFilter("com.solrinia.hsdoctor.relatives_selected_call_back"), ContextCompat.RECEIVER_NOT_EXPORTED)
        }

        // The four record-list actions only reload, while the relatives action also changes the
        // user. Because the receiver is registered as not exported, it gets only broadcasts sent
        // from within this app.
        val intentFilter = IntentFilter()
        intentFilter.addAction("com.solrinia.hsdoctor.refresh_blood_pressure_list")
        intentFilter.addAction("com.solrinia.hsdoctor.refresh_weight_list")
        intentFilter.addAction("com.solrinia.hsdoctor.refresh_sport_list")
        intentFilter.addAction("com.solrinia.hsdoctor.refresh_medication_record_list")
        intentFilter.addAction("com.solrinia.hsdoctor.relatives_selected_call_back")
        context?.let {
            ContextCompat.registerReceiver(it, refreshDataReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED)
        }
    }

    /**
     * Reads arguments, wires the list and listeners, and makes the first request; runs once per
     * view, from onResume, so the view must already exist.
     */
    private fun initView() {
        // Each value is replaced only if its key is present, so a missing key keeps the default.
        arguments?.run {
            if (containsKey("user_id")) {
                userId = getInt("user_id")
            }
            if (containsKey("is_self")) {
                isSelf = getBoolean("is_self")
            }
        }
        // Each recreated view has a new RecyclerView, so it gets its own new layout manager.
        chartLayoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = chartLayoutManager
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = chronicDiseaseChartListAdapter

        // Runs after the arguments are read, so the first request already uses the passed user.
        loadData()

        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener { loadData() }

        // The tag of each radio item holds the number of days to show
        requireView().findViewById<ChronicMainRadioGroup>(R.id.chronicMainRadioGroup)
                .setOnItemClickListener { _: Int, view: View ->
                    val day = view.tag.toString().toInt()
                    // Stored before loading, so later pull-to-refresh requests and broadcast
                    // reloads use the same range. For example, a tag of "30" makes selectedDay 30.
                    selectedDay = day
                    loadData()
                }
    }

    
    override fun onResume() {
        super.onResume()
        // The flag keeps a later resume of the same view from reapplying arguments, which would
        // undo a user picked through the relatives broadcast, and from stacking listeners and
        // requests. onDestroyView sets it back, so a recreated view is wired and loaded again.
        if (isNeedLoadData) {
            initView()
            isNeedLoadData = false
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Lets the next onResume wire and load the recreated view again.
        isNeedLoadData = true
        // Pairs with the registrations in onViewCreated, so each view lifetime registers and
        // unregisters both receivers once.
        context?.unregisterReceiver(relativesSelectedCallBackReceiver)
        context?.unregisterReceiver(refreshDataReceiver)
    }


    /**
     * Every call starts a new request with the current userId and selectedDay, observed with the
     * fragment as owner. Overlapping calls each deliver their own result, and the last one to
     * arrive is the one shown.
     */
    private fun loadData() {
        APIManager.getApi(Constants.CRM_BASE_URL, ChronicDiseaseApi::class.java)
            .chart(userId = userId, day = selectedDay)
            .observe(this, BaseObserver(object : BaseObserverCallBack<ApiResponse<ChronicDiseaseMainData>>() {

                // Changes the response items in place, so the adapter gets the extra fields filled
                // in.
                override fun onSuccess(data: ApiResponse<ChronicDiseaseMainData>) {
                    chronicDiseaseMainData = data.data
                    chronicDiseaseMainData?.apply {
                        chartDatas?.forEach {
                            // 1001: blood sugar chart
                            if (it.type == 1001) {
                                // The "all" summary becomes display text. The average uses one
                                // decimal in the default locale, so 6.25 becomes "6.3", or "6,3"
                                // in a locale that uses a decimal comma.
                                it.data?.all?.run {
                                    it.data?.averageText = "平均血糖值${String.format("%.1f", average)}mmol/L"
                                    it.data?.lowText = "过低 $regionLo"
                                    it.data?.normalText = "正常 $regionNormal"
                                    it.data?.highText = "高危 $regionHi"
                                    it.data?.averageLow = isLoPercent
                                    it.data?.averageNormal = isNormalPercent
                                    it.data?.averageHigh = isHiPercent
                                }

                                it.data?.values?.run {
                                    // Nine fixed labels; every list below takes the nine meal
                                    // slots in the same order, so the entry at index i belongs to
                                    // label i.
                                    it.data?.xaxis = mutableListOf("晨起", "早餐前", "早餐后", "午餐前", "午餐后", "晚餐前", "晚餐后", "睡前", "半夜")
                                    it.data?.mealAverage = mutableListOf(wakeUp.average, breakfastBefore.average, breakfastAfter.average, lunchBefore.average,
                                            lunchAfter.average, dinnerBefore.average, dinnerAfter.average, bedtime.average, midnight.average)
                                    it.data?.mealAverageColor = mutableListOf(wakeUp.colorAve, breakfastBefore.colorAve, breakfastAfter.colorAve, lunchBefore.colorAve,
                                            lunchAfter.colorAve, dinnerBefore.colorAve, dinnerAfter.colorAve, bedtime.colorAve, midnight.colorAve)

                                    // For each slot, the share of high, low and normal readings as
                                    // floats, one list per category.
                                    var hi = mutableListOf(wakeUp.isHiPercent2Float(), breakfastBefore.isHiPercent2Float(), breakfastAfter.isHiPercent2Float(), lunchBefore.isHiPercent2Float(),
                                            lunchAfter.isHiPercent2Float(), dinnerBefore.isHiPercent2Float(), dinnerAfter.isHiPercent2Float(), bedtime.isHiPercent2Float(),
                                            midnight.isHiPercent2Float())
                                    var lo = mutableListOf(wakeUp.isLoPercent2Float(), breakfastBefore.isLoPercent2Float(), breakfastAfter.isLoPercent2Float(), lunchBefore.isLoPercent2Float(),
                                            lunchAfter.isLoPercent2Float(), dinnerBefore.isLoPercent2Float(), dinnerAfter.isLoPercent2Float(), bedtime.isLoPercent2Float(),
                                            midnight.isLoPercent2Float())
                                    var normal = mutableListOf(wakeUp.isNormalPercent2Float(), breakfastBefore.isNormalPercent2Float(), breakfastAfter.isNormalPercent2Float(), lunchBefore.isNormalPercent2Float(),
                                            lunchAfter.isNormalPercent2Float(), dinnerBefore.isNormalPercent2Float(), dinnerAfter.isNormalPercent2Float(), bedtime.isNormalPercent2Float(),
                                            midnight.isNormalPercent2Float())

                                    // The series are added high, normal, low, so the outer list
                                    // always holds three lists of nine entries.
                                    val value = mutableListOf<MutableList<Float>>()
                                    value.add(hi)
                                    value.add(normal)
                                    value.add(lo)
                                    it.data?.value = value
                                }
                            }
                        }
                    }
                    // Also runs when data.data is null; showData then only closes the refresh
                    // indicator and keeps the charts already shown.
                    showData()
                }

                override fun onFail(message: String?) {
                    super.onFail(message)
                    // A failure only ends the refresh animation; the previous list stays on
                    // screen.
                    requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).closeHeaderOrFooter()
                }
            }))
    }

    private fun showData() {
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).closeHeaderOrFooter()

        chronicDiseaseMainData?.apply {
            // Empties the list from the previous response, which the adapter was showing, and then
            // replaces it with the new response's chartDatas.
            chronicMainChartList.clear()
            chronicMainChartList = this.chartDatas
            chronicDiseaseChartListAdapter.setNewInstance(chronicMainChartList)
        }
    }

    /**
     * Ignores the broadcast if it has no extras. If a key is missing, getInt gives 0 and
     * getBoolean gives false, so the request goes out for user 0.
     */
    private val relativesSelectedCallBackReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            if (intent.action == "com.solrinia.hsdoctor.relatives_selected_call_back") {
                val bundle = intent.extras
                if (bundle != null) {
                    userId = bundle.getInt("user_id")
                    isSelf = bundle.getBoolean("is_self")
                    loadData()
                }
            }
        }
    }

    private val refreshDataReceiver = object: BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            // Any of these four actions reloads with the current user and day range, without
            // changing them.
            val actionArr = arrayListOf("com.solrinia.hsdoctor.refresh_blood_pressure_list", "com.solrinia.hsdoctor.refresh_weight_list", "com.solrinia.hsdoctor.refresh_sport_list", "com.solrinia.hsdoctor.refresh_medication_record_list")
            if(intent.action in actionArr) {
                loadData()
            } else if(intent.action == "com.solrinia.hsdoctor.relatives_selected_call_back") {
                val bundle = intent.extras
                if (bundle != null) {
                    userId = bundle.getInt("user_id")
                    isSelf = bundle.getBoolean("is_self")
                    loadData()
                }
            }
        }
    }
}
