/*
 * Hosts a two-page ViewPager that holds the left and right chart fragments, and loads a blood
 * sugar report for the selected day value. A load is started by a click on a child of
 * switchDayLayout, by pull to refresh, or by switchUser, and each one calls getBloodSugraReport.
 * That request is observed with this fragment as owner, and its data is handed to
 * showBloodSugraReport, which pushes the same report into both pages. The day value comes from the
 * tag of the selected child. The first child is selected automatically 400 ms after initView, so
 * the first load happens without any input from the user.
 */
package com.solrinia.hsdoctor.fragment.blood

import android.view.View
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.solrinia.hsdoctor.R
import com.solrinia.hsdoctor.bean.UserInfo
import com.solrinia.hsdoctor.chronic_disease.bean.report.BloodSugraReport
import com.solrinia.hsdoctor.fragment.BaseFragment
import com.solrinia.hsdoctor.http.Api
import com.solrinia.hsdoctor.manager.UserManager
import com.solrinia.hsdoctor.network.bean.ApiResponse
import com.solrinia.hsdoctor.network.levedata.BaseObserver
import com.solrinia.hsdoctor.network.levedata.BaseObserverCallBack

class BloodChartMainFragment : BaseFragment, BloodChartMainContract.View ,ViewPager.OnPageChangeListener {


    /**
     * The list survives view recreation because initView only fills it when it is empty. Index 0
     * must be the left fragment and index 1 the right, because showBloodSugraReport casts them by
     * position.
     */
    private var fragments: MutableList<Fragment> = ArrayList<Fragment>()

    /**
     * Read once when the fragment is constructed. userId starts as this user's id until switchUser
     * changes it.
     */
    private var  userInfo: UserInfo = UserManager.instance.userInfo
    /**
     * Default day value, replaced by the tag of whichever switchDayLayout child is selected.
     */
    private var day = "7"
    private var isSelf = true

    private var userId = userInfo.id

    /**
     * Receives the selected page index from onPageSelected. It is null when the no-arg constructor
     * was used, and page changes then go unreported.
     */
    private var callback: ((Int) -> Unit)? = null


    override fun layoutId(): Int {
        return R.layout.kt_fragment_blood_chart
    }

    /**
     * The system uses this constructor when it restores the fragment, so callback is null after
     * such a restore.
     */
    constructor()

    constructor(callback: (Int) -> Unit) : this() {
        this.callback = callback
    }

    override fun initView(v: View) {

        if (fragments.isEmpty()) {
            fragments.add(BloodChartLeftFragment())
            fragments.add(BloodChartRightFragment())
        }
        // Using childFragmentManager nests the pages in this fragment. With
        // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible page reaches RESUMED.
        requireView().findViewById<ViewPager>(R.id.viewPager).adapter = object :
            FragmentPagerAdapter(childFragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getCount(): Int {
                return fragments.size
            }
            override fun getItem(position: Int): Fragment {
                return fragments[position]
            }
        }
        // The limit equals the page count, 2, so both pages stay alive and have views when
        // showBloodSugraReport fills them.
        requireView().findViewById<ViewPager>(R.id.viewPager).offscreenPageLimit = fragments.size
        requireView().findViewById<ViewPager>(R.id.viewPager).addOnPageChangeListener(this)
        // Pull to refresh reloads the report with the current day and userId.
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout) .setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                getBloodSugraReport(day)
            }
        })

        (0 until requireView().findViewById<LinearLayout>(R.id.switchDayLayout).childCount).forEach { i ->
            requireView().findViewById<LinearLayout>(R.id.switchDayLayout).getChildAt(i).setOnClickListener(object :
                View.OnClickListener {
                override fun onClick(v: View?) {
                    // Every child must carry a String tag, because switchDay casts it.
                    switchDay(v!!)

                }
            })
        }
        // If the view is destroyed within the 400 ms, run returns without loading anything.
        handler.postDelayed(object : Runnable {
            override fun run() {
                val root = view ?: return
                val button = root.findViewById<LinearLayout>(R.id.switchDayLayout).getChildAt(0)
                switchDay(button)
            }
        },400)
    }

    /**
     * The new user takes effect at once with the current day.
     */
    fun switchUser(isSelf:Boolean,userId:Int){
        this.isSelf = isSelf
        this.userId = userId
        refreshData()
    }
    fun refreshData(){
        getBloodSugraReport(day)
    }

    private fun switchDay(view: View) {
        (0 until requireView().findViewById<LinearLayout>(R.id.switchDayLayout).childCount).forEach { i ->
            requireView().findViewById<LinearLayout>(R.id.switchDayLayout).getChildAt(i).isSelected = false
        }
        view.isSelected = true
        // A tag that is not a String throws ClassCastException here. For example, a tag of "7"
        // makes the request ask for day "7".
        day=view.tag as String
        getBloodSugraReport(day)
    }

    /**
     * Returns 0 before the first initView and 2 after it.
     */
    fun getFragmentSize(): Int {
        return fragments.size
    }

    override fun onPageScrollStateChanged(state: Int) {

    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }


    /**
     * This fires for user swipes and for page changes made in code.
     */
    override fun onPageSelected(position: Int) {
        callback?.invoke(position)
    }





    override fun showBloodSugraReport(data: BloodSugraReport) {
        // The refresh animation ends before the pages are filled. Both pages receive the same
        // report object.
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).closeHeaderOrFooter()
        (fragments[0] as BloodChartLeftFragment).setData(data)
        (fragments[1] as BloodChartRightFragment).setData(data)


    }

    /**
     * Stops the refresh animation and shows the message as a short toast through
     * BaseFragment.toast.
     */
    override fun getBloodSugraReportError(message: String) {
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).closeHeaderOrFooter()
        toast(message)
    }
    /**
     * The request goes through Api directly, and the userId field, not a parameter, decides which
     * user's report is fetched.
     */
    private fun getBloodSugraReport(day: String) {
        Api.getBloodSugarBleApi()
            .getBloodSugraReport(userId, day)
            .observe(this, BaseObserver(object : BaseObserverCallBack<ApiResponse<BloodSugraReport>>(){
                override fun onSuccess(data: ApiResponse<BloodSugraReport>) {
                    // Only a response whose data is not null reaches the pages. Otherwise the
                    // pages and the refresh header stay as they were.
                    data.data?.apply {
                       showBloodSugraReport(this)
                    }
                }

            }))

    }









}
