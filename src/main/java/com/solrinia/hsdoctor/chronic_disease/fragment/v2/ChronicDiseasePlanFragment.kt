/*
 * Shows a chronic disease plan for either the signed-in user or a selected relative, fetched from
 * a remote API and laid out as optional sections. The first onResume after each view creation
 * wires the list and pull-to-refresh and triggers loadData. A successful load stores the response
 * in planData and calls showData, which shows or hides each section. userId and isSelf are shared
 * state that a broadcast or a Flutter "MakePlan" event can change or reuse before reloading.
 * Registrations made in onViewCreated are undone in onDestroyView, which also re-arms setup for
 * the next view.
 */
package com.solrinia.hsdoctor.chronic_disease.fragment.v2

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.idlefish.flutterboost.FlutterBoostPlugin
import com.solrinia.hsdoctor.flutter.PageRouter
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.solrinia.hsdoctor.chronic_disease.ChronicDiseaseApi
import com.solrinia.hsdoctor.chronic_disease.R
import com.solrinia.hsdoctor.chronic_disease.adapter.v2.MedicationRecordListViewAdapter
import com.solrinia.hsdoctor.chronic_disease.bean.plan.PlanData
import com.solrinia.hsdoctor.chronic_disease.widget.plan.BloodPressurePlanView
import com.solrinia.hsdoctor.chronic_disease.widget.plan.BloodSugarPlanView
import com.solrinia.hsdoctor.chronic_disease.widget.plan.DietaryPlanView
import com.solrinia.hsdoctor.chronic_disease.widget.plan.SportAdvicePlanView
import com.solrinia.hsdoctor.chronic_disease.widget.plan.SubsequentVisitPlanView
import com.solrinia.hsdoctor.common.constant.Constants
import com.solrinia.hsdoctor.common.provider.UserProvider
import com.solrinia.hsdoctor.network.APIManager
import com.solrinia.hsdoctor.network.bean.ApiResponse
import com.solrinia.hsdoctor.network.levedata.BaseObserver
import com.solrinia.hsdoctor.network.levedata.BaseObserverCallBack

import de.hdodenhof.circleimageview.CircleImageView

/**
 * 慢病计划
 */
class ChronicDiseasePlanFragment : Fragment(), FlutterBoostPlugin.EventListener {

    companion object {
        /**
         * Takes no arguments, so the plan owner always starts as the signed-in user from
         * UserProvider.
         */
        fun newInstance(): Fragment {
            return ChronicDiseasePlanFragment()
        }
    }

    /**
     * Last response payload; it is null before the first success or when the response carries no
     * data, and showData treats null like a plan with an empty planId.
     */
    private var planData: PlanData? = null

    /**
     * The adapter's click listener opens the record history page; userId is read at click time, so
     * it follows later relative switches.
     */
    private val medicationRecordListViewAdapter = MedicationRecordListViewAdapter(View.OnClickListener {
        PageRouter.open(context, "shop:planRecordHistory", mutableMapOf(
            "param" to mutableMapOf("userId" to userId.toString())), 0)
    })
    /**
     * Built at construction, before the fragment has a context; initView replaces it with a
     * manager made from the attached context before assigning it to the RecyclerView.
     */
    private var medicationRecordListViewLayoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)

    /**
     * Selects whose plan is loaded. It is replaced by the relative-selection broadcast, and isSelf
     * decides the empty-view wording and whether tapping it opens plan creation.
     */
    private var userId: Int = UserProvider.getInstance().userId
    private var isSelf: Boolean = true

    /**
     * True until initView has run for the current view; onDestroyView sets it back so a recreated
     * view is wired and loaded again on its next onResume.
     */
    private var isNeedLoadData: Boolean = true

    private val relativesSelectedCallBackReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // A broadcast without extras is ignored; missing keys fall back to the Bundle defaults
            // 0 and false before the reload.
            if (intent.action == "com.solrinia.hsdoctor.relatives_selected_call_back") {
                val bundle = intent.extras
                bundle?.let {
                    userId = bundle.getInt("user_id")
                    isSelf = bundle.getBoolean("is_self")
                    loadData()
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.chronic_fragment_plan, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        context?.let {
            // RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app; this registration
            // is made once per view and undone in onDestroyView.
            ContextCompat.registerReceiver(
                it,
                relativesSelectedCallBackReceiver,
                IntentFilter("com.solrinia.hsdoctor.relatives_selected_call_back"),
                ContextCompat.RECEIVER_NOT_EXPORTED
            )
        }
        // Listens only on the MakePlan channel; onEvent filters further by the Type argument.
        FlutterBoostPlugin.singleton().addEventListener("MakePlan", this)
    }

    private fun initView() {
        medicationRecordListViewLayoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.medicationRecordListView).layoutManager = medicationRecordListViewLayoutManager
        requireView().findViewById<RecyclerView>(R.id.medicationRecordListView).adapter = medicationRecordListViewAdapter

        // Pull-to-refresh reloads with the current userId; loadData's onFinish closes the header
        // when the request ends.
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener(object : OnRefreshListener{
            override fun onRefresh(refreshLayout: RefreshLayout) {
                loadData()
            }

        })

        // Runs from onResume, after the view exists, because loadData observes with
        // viewLifecycleOwner.
        loadData()

        requireView().findViewById<TextView>(R.id.emptyView).setOnClickListener {
            // For a relative's plan the tap does nothing; only the user's own plan can be created
            // from here.
            if (isSelf) {
                PageRouter.open(context, "shop:setPlanTitle", mutableMapOf(
                    "param" to mutableMapOf("userId" to userId.toString(), "entry" to "add", "goSendPeople" to "2", "fromNative" to "true")), 0)
            }
        }
    }

    private fun showData() {
        // TextUtils.isEmpty is true for null, so a null planData, a null planId and an empty
        // planId all hide the whole content area and show the empty view. The method then returns
        // without touching any section.
        if (TextUtils.isEmpty(planData?.planId)) {
            requireView().findViewById<LinearLayout>(R.id.contentView).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.emptyView).text = if (isSelf) "暂无计划，去定制" else "暂无计划"
            requireView().findViewById<TextView>(R.id.emptyView).visibility = View.VISIBLE
            return
        }
        requireView().findViewById<TextView>(R.id.emptyView).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.contentView).visibility = View.VISIBLE

        // Each section below follows the same pattern: it is shown and filled when its data is
        // non-null and hidden otherwise, so data from a previous user does not remain visible.
        val doctorInfoData = planData?.doctorInfo
        doctorInfoData?.let{
            requireView().findViewById<ConstraintLayout>(R.id.doctorInfoLayout).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.doctorName).text = doctorInfoData.doctorName

            Glide.with(this).load(doctorInfoData.doctorAvatar).into(requireView().findViewById<CircleImageView>(R.id.doctorAvatar))

            requireView().findViewById<TextView>(R.id.doctorHospital).text = doctorInfoData.doctorHospital
        }?: run {
            requireView().findViewById<ConstraintLayout>(R.id.doctorInfoLayout).visibility = View.GONE
        }

        // A null or empty plan name hides the title instead of showing blank text.
        if (TextUtils.isEmpty(planData?.planName)) {
            requireView().findViewById<TextView>(R.id.planName).visibility = View.GONE
        } else {
            requireView().findViewById<TextView>(R.id.planName).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.planName).text = planData?.planName
        }

        val bloodSugarData = planData?.bloodSugarData
        bloodSugarData?.let {
            requireView().findViewById<BloodSugarPlanView>(R.id.bloodSugarPlanView).visibility = View.VISIBLE
            requireView().findViewById<BloodSugarPlanView>(R.id.bloodSugarPlanView).setBloodSugarData(bloodSugarData)
        } ?: run {
            requireView().findViewById<BloodSugarPlanView>(R.id.bloodSugarPlanView).visibility = View.GONE
        }
        // Set on every showData call, even when the blood sugar section is hidden; it opens the
        // measurement history for the current userId.
        requireView().findViewById<BloodSugarPlanView>(R.id.bloodSugarPlanView).setRightViewClickListener(View.OnClickListener {
            PageRouter.open(context, "shop:planMeasureHistory", mutableMapOf(
                "param" to mutableMapOf("userId" to userId.toString())), 0)
        })

        val bloodPressureData = planData?.bloodPressureData
        bloodPressureData?.let {
            requireView().findViewById<BloodPressurePlanView>(R.id.bloodPressurePlanView).visibility = View.VISIBLE
            requireView().findViewById<BloodPressurePlanView>(R.id.bloodPressurePlanView).setBloodPressureData(bloodPressureData)
        } ?: run {
            requireView().findViewById<BloodPressurePlanView>(R.id.bloodPressurePlanView).visibility = View.GONE
        }

        // A null medication list clears the adapter's previous contents, as an empty list does.
        (planData?.medicationRecordList ?: mutableListOf()).let { list ->
            medicationRecordListViewAdapter.setNewInstance(list)
        }

        val subsequentVisitData = planData?.subsequentVisitData
        subsequentVisitData?.let {
            requireView().findViewById<SubsequentVisitPlanView>(R.id.subsequentVisitPlanView).visibility = View.VISIBLE
            requireView().findViewById<SubsequentVisitPlanView>(R.id.subsequentVisitPlanView).setSubsequentVisitData(subsequentVisitData)
        } ?: run {
            requireView().findViewById<SubsequentVisitPlanView>(R.id.subsequentVisitPlanView).visibility = View.GONE
        }

        val sportsData = planData?.sportsData
        sportsData?.let {
            requireView().findViewById<SportAdvicePlanView>(R.id.sportAdvicePlanView).visibility = View.VISIBLE
            requireView().findViewById<SportAdvicePlanView>(R.id.sportAdvicePlanView).setSportAdviceData(sportsData)
        } ?: run {
            requireView().findViewById<SportAdvicePlanView>(R.id.sportAdvicePlanView).visibility = View.GONE
        }

        val dietaryData = planData?.dietaryData
        dietaryData?.let {
            requireView().findViewById<DietaryPlanView>(R.id.dietaryPlanView).visibility = View.VISIBLE
            requireView().findViewById<DietaryPlanView>(R.id.dietaryPlanView).setDietaryData(dietaryData)
        } ?: run {
            requireView().findViewById<DietaryPlanView>(R.id.dietaryPlanView).visibility = View.GONE
        }
    }

    override fun onResume() {
        super.onResume()
        if (isNeedLoadData){
            initView()
            isNeedLoadData = false
        }
    }

    private fun loadData() {
        // Fetches plan info for the current userId from the CRM base URL. Because the result is
        // observed with viewLifecycleOwner, this needs a created view. onSuccess may store null
        // data, which showData renders as the empty state.
        APIManager.getApi(Constants.CRM_BASE_URL, ChronicDiseaseApi::class.java)
            .planInfo(userId)
            .observe(
                viewLifecycleOwner,
                BaseObserver(object : BaseObserverCallBack<ApiResponse<PlanData>>() {
                    override fun onSuccess(data: ApiResponse<PlanData>) {
                        planData = data.data
                        showData()
                    }

                    override fun onFinish() {
                        // Closes the refresh header or footer even when the load was not started
                        // by a pull.
                        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).closeHeaderOrFooter()
                    }
                })
            )
    }

    fun scrollToTop() {
        // requireView throws if this is called while the fragment has no view.
        requireView().findViewById<NestedScrollView>(R.id.scrollView).smoothScrollTo(0, 0)
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Re-arms setup so initView runs again on the first onResume of the next view.
        isNeedLoadData = true

        // Pairs with the registration in onViewCreated; both run once per view.
        context?.unregisterReceiver(relativesSelectedCallBackReceiver)

        FlutterBoostPlugin.singleton().removeEventListener(this)
    }

    override fun onEvent(name: String, args: MutableMap<Any, Any>) {
        // Only a MakePlan event whose Type is RefreshData reloads, and it uses whichever userId is
        // currently selected; other Type values are ignored.
        if ("MakePlan" == name && args.containsKey("Type")) {
            when {
                args["Type"] == "RefreshData" -> {
                    loadData()
                }
            }
        }
    }
}
