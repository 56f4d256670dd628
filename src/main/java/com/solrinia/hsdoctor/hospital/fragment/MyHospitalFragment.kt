/*
 * Shows the doctor's own hospital page. On the first resume after each view is created, it shows a
 * spinner, waits 600 ms, then fetches the hospital and department for the current user. On success
 * it fills the header, stores the values in preferences under both the current and the selected
 * keys, and only then fills the four-page pager. Tab clicks move the pager and page changes update
 * tab highlighting, so the two stay in sync. The selector buttons open routed pages with the
 * stored selected ids, and onDestroyView clears state so the next view repeats the whole load.
 */
package com.solrinia.hsdoctor.hospital.fragment

import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import com.solrinia.hsdoctor.flutter.PageRouter
import com.jy.baselibrary.utils.JYSpTool
import com.scwang.smartrefresh.layout.internal.ProgressDrawable
import com.solrinia.hsdoctor.common.constant.Constants
import com.solrinia.hsdoctor.common.provider.UserProvider
import com.solrinia.hsdoctor.hospital.HospitalApi
import com.solrinia.hsdoctor.hospital.R
import com.solrinia.hsdoctor.hospital.bean.HospitalInfo
import com.solrinia.hsdoctor.network.APIManager
import com.solrinia.hsdoctor.network.bean.ApiResponse
import com.solrinia.hsdoctor.network.levedata.BaseObserver
import com.solrinia.hsdoctor.network.levedata.BaseObserverCallBack
import kotlinx.android.synthetic.main.fragment_my_hospital.view.*

class MyHospitalFragment : Fragment() {

    // Limits the delayed load to the first onResume after each view creation; onDestroyView sets
    // it back to true.
    private var isNeedLoadData = true
    private val progressDrawable = ProgressDrawable()
    // Stays empty until the request succeeds, so the adapter reports zero pages until then.
    private val fragments = mutableListOf<Fragment>()
    // Filled in onResume in tab order, so index i is the tab for pager page i.
    private val tabViews = mutableListOf<TextView>()
    // The pending load posted here is removed in onDestroyView.
    private val handler = Handler()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_my_hospital, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With four pages, a limit of 4 keeps every page attached once it is created, so switching
        // tabs does not rebuild them.
        requireView().viewPager.offscreenPageLimit = 4
        requireView().viewPager.adapter = object :
            FragmentPagerAdapter(childFragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getItem(position: Int): Fragment {
                return fragments[position]
            }

            override fun getCount(): Int {
                return fragments.size
            }
        }
        // Swipes and the tab clicks' setCurrentItem calls both end here, so tab highlighting is
        // updated in one place.
        requireView().viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                updateTabStatus(position)
            }
        })
        // Tab n selects page n-1, which depends on the order pages are added in
        // getHospitalInfoByDoctorId.
        requireView().tabView1.setOnClickListener {
            requireView().viewPager.setCurrentItem(0)
        }
        requireView().tabView2.setOnClickListener {
            requireView().viewPager.setCurrentItem(1)
        }
        requireView().tabView3.setOnClickListener {
            requireView().viewPager.setCurrentItem(2)
        }
        requireView().tabView4.setOnClickListener {
            requireView().viewPager.setCurrentItem(3)
        }

        requireView().hospitalSelector.setOnClickListener {
            // Sends the id stored under the selected key, which a successful load sets to the
            // doctor's own hospital.
            val hospitalId = JYSpTool.getInt(context, "key_selected_hospital_id")
            val param = mutableMapOf<String,String>();
            param.put("hospitalId",hospitalId.toString());
            param.put("fromNative","true");
            val map = mutableMapOf<String,Any>();
            map.put("param",param);
            // The routed page receives its arguments as string values nested under "param".
            PageRouter.open(context, "shop:hospitalSelector", map, 0)
        }

        // Same pattern as the hospital selector, but it also passes the selected department id.
        requireView().departmentSelector.setOnClickListener {
            val hospitalId = JYSpTool.getInt(context, "key_selected_hospital_id")
            val departmentId = JYSpTool.getInt(context, "key_selected_department_id")
            val param = mutableMapOf<String,String>()
            param.put("hospitalId",hospitalId.toString())
            param.put("departmentId",departmentId.toString())
            param.put("fromNative","true")
            val map = mutableMapOf<String,Any>()
            map.put("param",param)
            PageRouter.open(context, "shop:departmentSelector", map, 0)
        }
    }

    // Clears every tab and then sets one, so exactly one tab is selected; for example, position 2
    // selects tabView3.
    private fun updateTabStatus(position: Int) {
        tabViews.forEach {
            it.isSelected = false
        }
        tabViews[position].isSelected = true
    }

    override fun onResume() {
        super.onResume()
        if (isNeedLoadData) {
            if (view != null) {
                tabViews.clear()
                tabViews.add(requireView().tabView1)
                tabViews.add(requireView().tabView2)
                tabViews.add(requireView().tabView3)
                tabViews.add(requireView().tabView4)
            }

            progressDrawable.setColor(Color.parseColor("#666666"))
            requireView().processView?.setImageDrawable(progressDrawable)
            progressDrawable.start()
            // The request starts 600 ms after the first resume, while the spinner runs.
            handler.postDelayed(object : Runnable {
                override fun run() {
                    getHospitalInfoByDoctorId()
                }
            }, 600)
            // Cleared right away, so later resumes, such as returning from a selector page, do not
            // send the request again.
            isNeedLoadData = false
        }
    }

    // Only the "selected" header labels change; hospitalName and departmentName keep the doctor's
    // own values. Child pages are refreshed only when they are BaseHospitalFragment instances.
    fun refresh() {
        val hospitalName = JYSpTool.getString(context, "key_selected_hospital_name")
        val departmentName = JYSpTool.getString(context, "key_selected_department_name")
        requireView().selectedHispitalName.text = hospitalName
        requireView().selectedDepartmentName.text = departmentName
        fragments.forEach {
            if (it is BaseHospitalFragment) {
                it.refresh()
            }
        }

    }

    // Clearing the lists, dropping the pending runnable and resetting the flag make the next view
    // repeat the full load. Removing the callback also stops the delayed request from running
    // after the view is gone.
    override fun onDestroyView() {
        super.onDestroyView()
        fragments.clear()
        tabViews.clear()
        handler.removeCallbacksAndMessages(null)
        isNeedLoadData = true
    }

    private fun getHospitalInfoByDoctorId() {
        // Observing with viewLifecycleOwner ties delivery of the result to the current view's
        // lifecycle.
        APIManager.getApi(Constants.CRM_BASE_URL, HospitalApi::class.java)
            .getHospitalInfoByDoctorId(UserProvider.getInstance().userId).observe(
                viewLifecycleOwner,
                BaseObserver(object : BaseObserverCallBack<ApiResponse<HospitalInfo>>() {
                    override fun onSuccess(t: ApiResponse<HospitalInfo>) {
                        // The spinner stops even when the response carries no data, but the pager
                        // stays empty in that case.
                        if (progressDrawable.isRunning) {
                            progressDrawable.stop()
                            requireView().processView?.visibility = View.GONE
                        }
                        val data = t.data
                        if (data != null) {
                            requireView().hospitalName.text = data.hospitalName
                            // Shows the department followed by the doctor count, for example
                            // "Cardiology 12 人".
                            requireView().departmentName.text = "${data.departmentName} ${data.doctorTotal} 人"
                            requireView().selectedHispitalName.text = data.hospitalName
                            requireView().selectedDepartmentName.text = data.departmentName
                            // Writes the same values under both the current and the selected keys,
                            // so each load resets any earlier selection to the doctor's own
                            // hospital and department.
                            JYSpTool.putString(context, "key_current_hospital_name", data.hospitalName)
                            JYSpTool.putInt(context, "key_current_hospital_id", data.hospitalId)
                            JYSpTool.putString(context, "key_current_department_name", data.departmentName)
                            JYSpTool.putInt(context, "key_current_department_id", data.departmentId)
                            JYSpTool.putString(context, "key_selected_hospital_name", data.hospitalName)
                            JYSpTool.putInt(context, "key_selected_hospital_id", data.hospitalId)
                            JYSpTool.putString(context, "key_selected_department_name", data.departmentName)
                            JYSpTool.putInt(context, "key_selected_department_id", data.departmentId)
                            requireView().hospitalInfoView.visibility = View.VISIBLE
                            requireView().hospitalInfoView.animation =
                                AnimationUtils.loadAnimation(context, R.anim.anim_view_show)
                            requireView().tabLayout.visibility = View.VISIBLE
                            requireView().tabLayout.animation =
                                AnimationUtils.loadAnimation(context, R.anim.anim_view_show)
                            requireView().viewPager.visibility = View.VISIBLE
                            requireView().viewPager.animation =
                                AnimationUtils.loadAnimation(context, R.anim.anim_view_show)

                            // Adds pages in the same order as tabView1 to tabView4;
                            // notifyDataSetChanged then raises the page count from 0 to 4.
                            fragments.add(HospitalDoctorGroupListFragment.newInstance("医生群"))
                            fragments.add(HospitalDoctorListFragment.newInstance("医生"))
                            fragments.add(HospitalNurseListFragment.newInstance("护士"))
                            fragments.add(HospitalMyGroupListFragment.newInstance("我的群"))
                            requireView().viewPager.adapter?.notifyDataSetChanged()
                            // Called directly because filling the adapter does not fire
                            // onPageSelected for page 0, so the first tab would otherwise stay
                            // unselected.
                            updateTabStatus(0)
                        }
                    }

                })
            )
    }

}
