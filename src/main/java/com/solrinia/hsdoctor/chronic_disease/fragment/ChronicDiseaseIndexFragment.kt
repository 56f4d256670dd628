/*
 * Shows a scrollable list of chronic-disease charts for one user over a chosen number of days,
 * fetched through ChronicDiseaseApi.index. The target user and the isSelf flag come from the
 * fragment arguments and can later be changed by a broadcast. On the first onResume after a view
 * is created, initView binds the list and click handlers and calls loadData. loadData reshapes
 * blood-sugar chart items in place, then showData hands the whole chart list to the adapter.
 * Receivers are registered in onViewCreated and unregistered in onDestroyView, which also resets
 * the flag so the next view gets its own initView.
 */
package com.solrinia.hsdoctor.chronic_disease.fragment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.solrinia.hsdoctor.flutter.PageRouter
import com.solrinia.hsdoctor.chronic_disease.ChronicDiseaseApi
import com.solrinia.hsdoctor.chronic_disease.R
import com.solrinia.hsdoctor.chronic_disease.adapter.ChronicDiseaseChartListAdapter
import com.solrinia.hsdoctor.chronic_disease.bean.index.BloodSugarAllData
import com.solrinia.hsdoctor.chronic_disease.bean.index.BloodSugarMeal
import com.solrinia.hsdoctor.chronic_disease.bean.index.ChronicDiseaseMainChartItem
import com.solrinia.hsdoctor.chronic_disease.bean.index.ChronicDiseaseMainData
import com.solrinia.hsdoctor.common.constant.Constants
import com.solrinia.hsdoctor.common.provider.UserProvider
import com.solrinia.hsdoctor.network.APIManager
import com.solrinia.hsdoctor.network.bean.ApiResponse
import com.solrinia.hsdoctor.network.levedata.BaseObserver
import com.solrinia.hsdoctor.network.levedata.BaseObserverCallBack
import kotlinx.android.synthetic.main.chronic_fragment_index.*

class ChronicDiseaseIndexFragment : Fragment {

    constructor() : super()

    // Stores the target user in the arguments bundle so it survives re-creation through the
    // no-argument constructor; initView reads the same "user_id" and "is_self" keys back.
    constructor(userId: Int, isSelf: Boolean) : super() {
        val bundle = Bundle()
        bundle.putInt("user_id", userId)
        bundle.putBoolean("is_self", isSelf)
        arguments = bundle
    }

    companion object {
        /**
         * Same as calling the two-argument constructor directly.
         */
        fun newInstance(userId: Int, isSelf: Boolean) = ChronicDiseaseIndexFragment(userId, isSelf)
    }

    // The permission hooks of ChronicDiseaseIndexFragmentPermissionsDispatcher; no page of the app
    // asks for these permissions here, so they do nothing.
    fun checkPermission() {}

    fun showDeniedForPermission() {}

    fun showNeverAskForPermission() {}

    // Last index response. It stays null until the first onSuccess, and both detail click handlers
    // check it before opening a page.
    private var chronicDiseaseMainData: ChronicDiseaseMainData? = null
    private var pageIndex = 0
    // True while the current view has no bound list. onResume runs initView only while it is set
    // and then clears it, and onDestroyView sets it again so a re-created view is bound once.
    private var isNeedLoadData = true

    private val handler: Handler = Handler()

    // Replaced in initView, when the fragment has a context, before it is set on the RecyclerView.
    private var chartLayoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)

    private val chronicDiseaseChartListAdapter = ChronicDiseaseChartListAdapter()

    private var chronicMainChartList: MutableList<ChronicDiseaseMainChartItem> = mutableListOf()

    // Day span sent with the index request. It starts at 7 and is replaced by the tag of the
    // tapped radio item.
    private var selectedDay = 7

    // Defaults to the signed-in user. initView overrides it from the arguments, and the relatives
    // broadcast can override it after that.
    var userId = UserProvider.getInstance().userId

    var isSelf = true;

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.chronic_fragment_index, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        var intentFilter = IntentFilter()
        intentFilter.addAction("com.solrinia.hsdoctor.step_counter_change")
        // Each receiver gets its own filter. refreshDataReceiver listens to four actions and
        // checks them again in onReceive.
        registerLocalReceiver(stepCounterChangeReceiver, intentFilter)

        intentFilter = IntentFilter()
        intentFilter.addAction("com.solrinia.hsdoctor.relatives_selected_call_back")
        registerLocalReceiver(relativesSelectedCallBackReceiver, intentFilter)

        intentFilter = IntentFilter()
        intentFilter.addAction("com.solrinia.hsdoctor.refresh_blood_pressure_list")
        intentFilter.addAction("com.solrinia.hsdoctor.refresh_weight_list")
        intentFilter.addAction("com.solrinia.hsdoctor.refresh_sport_list")
        intentFilter.addAction("com.solrinia.hsdoctor.refresh_medication_record_list")
        registerLocalReceiver(refreshDataReceiver, intentFilter)
    }

    // Registers only while attached; with no context nothing is registered. RECEIVER_NOT_EXPORTED
    // keeps broadcasts from other apps from reaching these receivers.
    private fun registerLocalReceiver(receiver: BroadcastReceiver, filter: IntentFilter) {
        context?.let {
            ContextCompat.registerReceiver(it, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED)
        }
    }

    private fun initView() {
        // Arguments override the field defaults only for keys that are present, so a fragment
        // built with the empty constructor keeps the signed-in user and isSelf true.
        arguments?.let { bundle ->
            if (bundle.containsKey("user_id")) {
                userId = bundle.getInt("user_id")
            }
            if (bundle.containsKey("is_self")) {
                isSelf = bundle.getBoolean("is_self")
            }
        }
        chartLayoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        recyclerView.setLayoutManager(chartLayoutManager)
        recyclerView.adapter = chronicDiseaseChartListAdapter

        // The first fetch happens here rather than in onViewCreated, so it waits for the first
        // onResume of this view.
        loadData()
        refreshLayout.setOnRefreshListener {
            // Pull-to-refresh repeats the request with the current user and day span. The header
            // is closed in showData on success or in onFail on failure.
            pageIndex = 0
            loadData()
        }

        // The tapped item's tag must be an integer string. For example, tag "30" sets selectedDay
        // to 30 and reloads, while any other tag throws NumberFormatException.
        chronicMainRadioGroup.setOnItemClickListener { group, view ->
            selectedDay = view.tag.toString().toInt()
            loadData()
        }
        bloodSugarLayout.setOnClickListener {
            // Opens the detail page only when the last response carried a non-empty blood-sugar
            // date. The map goes to PageRouter at the top level, with currentid fixed to "-1".
            if (chronicDiseaseMainData != null && chronicDiseaseMainData?.bloodSugarDate != null &&
                chronicDiseaseMainData?.bloodSugarDate?.isNotEmpty() == true
            ) {
                val map = mutableMapOf(
                    Pair("userId", userId.toString()),
                    Pair("isSelf", isSelf.toString()),
                    Pair("oneDay", chronicDiseaseMainData?.bloodSugarDate),
                    Pair("currentid", "-1"),
                    Pair("fromNative", "true")
                )
                PageRouter.open(context, "shop:bloodDetail", map, 0)
            }
        }
        bloodPressureLayout.setOnClickListener {
            // Requires a blood-pressure id. Unlike the blood-sugar page, the arguments are nested
            // under a single "param" key.
            if (chronicDiseaseMainData != null && chronicDiseaseMainData?.bloodPressureId != null) {
                val map = mutableMapOf(
                    Pair("userId", userId.toString()),
                    Pair("isSelf", isSelf.toString()),
                    Pair("measureTime", chronicDiseaseMainData?.bloodPressureDate),
                    Pair("id", chronicDiseaseMainData?.bloodPressureId),
                    Pair("fromNative", "true")
                )
                PageRouter.open(context, "shop:bpDetail", mutableMapOf(Pair("param", map)), 0)
            }
        }
    }

    fun loadData() {
        // Reads userId and selectedDay at call time, so callers change those fields first and then
        // call this.
        val observable = APIManager.getApi(Constants.CRM_BASE_URL, ChronicDiseaseApi::class.java)
            .index(userId, selectedDay)
        // Observed with this fragment as lifecycle owner, and each call adds a new BaseObserver
        // for its own request.
        observable.observe(this, BaseObserver(object :
            BaseObserverCallBack<ApiResponse<ChronicDiseaseMainData>>() {
            override fun onSuccess(data: ApiResponse<ChronicDiseaseMainData>) {
                // The response replaces the previous data even when its data is null; in that case
                // showData shows an empty list.
                chronicDiseaseMainData = data.data
                chronicDiseaseMainData?.chartDatas?.forEach {
                    // Only items of type 1001 are reshaped, and all others pass through unchanged.
                    // The edits are written into the same item objects that showData later gives
                    // to the adapter.
                    if (it.type == 1001) {

                        val all: BloodSugarAllData? = it.data?.all
                        if (all != null) {
                            // The average uses one decimal in the default locale, so 5.67 becomes
                            // "5.7" and the decimal separator may differ by device.
                            it.data?.averageText =
                                "平均血糖值" + "%.1f".format(all.average) + "mmol/L"
                            it.data?.lowText = "过低 " + all.regionLo
                            it.data?.normalText = "正常 " + all.regionNormal
                            it.data?.highText = "高危 " + all.regionHi
                            // Percent fields are copied unchanged from the summary into the item.
                            it.data?.averageLow = all.isLoPercent
                            it.data?.averageNormal = all.isNormalPercent
                            it.data?.averageHigh = all.isHiPercent
                        }
                        val bloodSugarMeal: BloodSugarMeal? = it.data?.values
                        if (bloodSugarMeal != null) {
                            // Each of the nine meal slots is force-unwrapped. If values exists but
                            // any slot is null, onSuccess throws NullPointerException before
                            // showData runs.
                            val wakeup = bloodSugarMeal.wakeUp!!
                            val breakfastBefore = bloodSugarMeal.breakfastBefore!!
                            val breakfastAfter = bloodSugarMeal.breakfastAfter!!
                            val lunchBefore = bloodSugarMeal.lunchBefore!!
                            val lunchAfter = bloodSugarMeal.lunchAfter!!
                            val dinnerBefore = bloodSugarMeal.dinnerBefore!!
                            val dinnerAfter = bloodSugarMeal.dinnerAfter!!
                            val beforeSleep = bloodSugarMeal.bedtime!!
                            val null2Sleep = bloodSugarMeal.midnight!!

                            // Nine labels in the fixed slot order that every list below follows:
                            // index i of each list describes the slot at label i.
                            it.data?.xaxis = mutableListOf(
                                "晨起",
                                "早餐前",
                                "早餐后",
                                "午餐前",
                                "午餐后",
                                "晚餐前",
                                "晚餐后",
                                "睡前",
                                "半夜"
                            )
                            it.data?.mealAverage = mutableListOf(
                                wakeup.average,
                                breakfastBefore.average,
                                breakfastAfter.average,
                                lunchBefore.average,
                                lunchAfter.average,
                                dinnerBefore.average,
                                dinnerAfter.average,
                                beforeSleep.average,
                                null2Sleep.average
                            )

                            // Colors are force-unwrapped like the slots, so one missing colorAve
                            // throws as well.
                            it.data?.mealAverageColor = mutableListOf(
                                wakeup.colorAve!!,
                                breakfastBefore.colorAve!!,
                                breakfastAfter.colorAve!!,
                                lunchBefore.colorAve!!,
                                lunchAfter.colorAve!!,
                                dinnerBefore.colorAve!!,
                                dinnerAfter.colorAve!!,
                                beforeSleep.colorAve!!,
                                null2Sleep.colorAve!!
                            )

                            // Each slot's high, low and normal shares are converted to Float by
                            // the slot's own helpers, one list per category, in label order.
                            val hiPercents = mutableListOf(
                                wakeup.isHiPercent2Float(),
                                breakfastBefore.isHiPercent2Float(),
                                breakfastAfter.isHiPercent2Float(),
                                lunchBefore.isHiPercent2Float(),
                                lunchAfter.isHiPercent2Float(),
                                dinnerBefore.isHiPercent2Float(),
                                dinnerAfter.isHiPercent2Float(),
                                beforeSleep.isHiPercent2Float(),
                                null2Sleep.isHiPercent2Float()
                            )

                            val loPercents = mutableListOf(
                                wakeup.isLoPercent2Float(),
                                breakfastBefore.isLoPercent2Float(),
                                breakfastAfter.isLoPercent2Float(),
                                lunchBefore.isLoPercent2Float(),
                                lunchAfter.isLoPercent2Float(),
                                dinnerBefore.isLoPercent2Float(),
                                dinnerAfter.isLoPercent2Float(),
                                beforeSleep.isLoPercent2Float(),
                                null2Sleep.isLoPercent2Float()
                            )

                            val normalPercents = mutableListOf(
                                wakeup.isNormalPercent2Float(),
                                breakfastBefore.isNormalPercent2Float(),
                                breakfastAfter.isNormalPercent2Float(),
                                lunchBefore.isNormalPercent2Float(),
                                lunchAfter.isNormalPercent2Float(),
                                dinnerBefore.isNormalPercent2Float(),
                                dinnerAfter.isNormalPercent2Float(),
                                beforeSleep.isNormalPercent2Float(),
                                null2Sleep.isNormalPercent2Float()
                            )

                            // Series order is high, normal, low, which differs from the order the
                            // lists are built in; the item's value carries exactly this order.
                            val value = ArrayList<MutableList<Float>>()
                            value.add(hiPercents)
                            value.add(normalPercents)
                            value.add(loPercents)

                            it.data?.value = value
                        }
                    }
                }

                showData()
            }

            override fun onFail(message: String?) {
                super.onFail(message)
                // A failed request still ends the pull-to-refresh animation, and the previous list
                // stays on screen.
                refreshLayout.closeHeaderOrFooter()
            }
        }))
    }

    private fun showData() {
        refreshLayout.closeHeaderOrFooter()
        // A null response or a null chart list leaves an empty list here.
        chronicMainChartList = chronicDiseaseMainData?.chartDatas ?: mutableListOf()
        // Replaces the adapter's whole data set with the current chart list.
        chronicDiseaseChartListAdapter.setNewInstance(chronicMainChartList)
    }

    override fun onResume() {
        super.onResume()
        // initView runs once per view, on its first resume. Later resumes do not reload.
        if (isNeedLoadData) {
            initView()
            isNeedLoadData = false
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Passing null removes every pending callback and message on this handler.
        handler.removeCallbacksAndMessages(null)
        isNeedLoadData = true
        // Unregistered in the same view lifecycle they were registered in. If the context is null
        // here, each call is skipped.
        context?.unregisterReceiver(stepCounterChangeReceiver)
        context?.unregisterReceiver(relativesSelectedCallBackReceiver)
        context?.unregisterReceiver(refreshDataReceiver)
    }

    private val stepCounterChangeReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            if (intent.action.equals("com.solrinia.hsdoctor.step_counter_change")) {
                intent.extras?.let { bundle ->
                    bundle.getString("step_value")
                }
            }
        }
    }

    private val relativesSelectedCallBackReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            if (intent.action.equals("com.solrinia.hsdoctor.relatives_selected_call_back")) {
                intent.extras?.let {
                    // Switching relatives replaces both user fields and reloads with the current
                    // day span. A bundle missing a key makes the getters return 0 or false.
                    userId = it.getInt("user_id")
                    isSelf = it.getBoolean("is_self")
                    loadData()
                }
            }
        }
    }

    private val refreshDataReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            // The same four actions as the filter built in onViewCreated, so both must be changed
            // together when a list type is added.
            val actions = arrayListOf(
                "com.solrinia.hsdoctor.refresh_blood_pressure_list",
                "com.solrinia.hsdoctor.refresh_weight_list",
                "com.solrinia.hsdoctor.refresh_sport_list",
                "com.solrinia.hsdoctor.refresh_medication_record_list"
            )
            if (actions.contains(intent.action)) {
                loadData()
            }
        }

    }
}
