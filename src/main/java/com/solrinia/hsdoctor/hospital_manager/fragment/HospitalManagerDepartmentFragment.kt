/*
 * Shows one organisation page as a scrolling list of mixed row types: a department header, a top
 * user, then each group followed by its members. All rows are built from random sample values,
 * with no outside source. onViewCreated attaches the adapter and calls loadData, which clears and
 * refills the shared datas list and hands it to the adapter. A pull-to-refresh posts a delayed
 * loadData on the handler, and onDestroyView drops any pending post.
 */
package com.solrinia.hsdoctor.hospital_manager.fragment

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.google.gson.Gson
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.solrinia.hsdoctor.hospital_manager.R
import com.solrinia.hsdoctor.hospital_manager.adapter.HospitalManagerDepartmentAdapter
import com.solrinia.hsdoctor.hospital_manager.data.department.DepartmentDetails
import com.solrinia.hsdoctor.hospital_manager.data.department.DepartmentItem
import com.solrinia.hsdoctor.hospital_manager.data.department.DepartmentUser
import kotlin.random.Random

/**
 * 我的组织
 */
class HospitalManagerDepartmentFragment : Fragment() {

    companion object {
        fun newInstance(): Fragment {
            return HospitalManagerDepartmentFragment()
        }
    }

    /**
     * Created once with the fragment and kept across reloads; each loadData gives it the whole
     * rebuilt row list.
     */
    private val hospitalManagerAscriptionAdapter = HospitalManagerDepartmentAdapter()
    /**
     * Flat list of every row, of mixed item types; loadData clears it and refills it in display
     * order each time.
     */
    private val datas: MutableList<MultiItemEntity> = mutableListOf()
    /**
     * The no-argument Handler binds to the Looper of the thread that creates the fragment; it is
     * used only for the delayed refresh.
     */
    private val handler = Handler()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        println("${javaClass.simpleName}==>onCreateView==${this::class.simpleName}")
        return inflater.inflate(R.layout.hospital_manager_fragment_department, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        println("${javaClass.simpleName}==>onViewCreated==${this::class.simpleName}")
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = hospitalManagerAscriptionAdapter
        // Runs after the adapter is attached, and only once the view exists, because loadData
        // calls requireView, which throws when there is no view.
        loadData()
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            // Loading is delayed 2000 ms after the pull gesture; the posted Runnable is removed
            // in onDestroyView, so it does not run after the view is destroyed.
            handler.postDelayed(object : Runnable {
                override fun run() {
                    loadData()
                }
            }, 2000)
        }
    }

    private fun loadData() {
        // Ends any running refresh header or footer animation, so the pull indicator closes once
        // data is rebuilt; on the first load nothing is running.
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).closeHeaderOrFooter()
        var dataMap = mutableMapOf<String, Any>()
        // The upper bound of nextInt is exclusive, so the title suffix falls in 10..98.
        var departmentDetails = mutableMapOf(
            Pair("title", "示例药业 销售部 ${Random.nextInt(10, 99)}"),
            Pair("sub_title", "销售一区  云南大区  云南一组")
        )
        dataMap["department_details"] = departmentDetails
        var topUser = mutableMapOf(
            Pair("user_name", "王晓明"),
            Pair("user_avatar", ""),
            Pair("position_name", "省经理"),
            Pair("user_id", "用户ID"),
            Pair("yunxin_accid", "云信ID")
        )
        dataMap["top_user"] = topUser
        var departmentList: MutableList<MutableMap<String, Any>> = mutableListOf()
        // Gives 1 to 3 groups. Each group draws user from 1..8, and the loop 0..user makes user +
        // 1 entries with j == 0 as the 主管 entry. For example, user = 2 gives 主管, 代表1 and 代表2, with
        // user_total 3.
        var group = Random.nextInt(1, 4)
        for (i in 1..group) {
            var groupItem = DepartmentItem("云南${i}组")
            datas.add(groupItem)
            var userList: MutableList<MutableMap<String, Any>> = mutableListOf()
            var user = Random.nextInt(1, 9)
            for (j in 0..user) {
                if (j == 0) {
                    userList.add(
                        mutableMapOf(
                            Pair("user_name", "云南${i}组-主管"),
                            Pair("user_avatar", ""),
                            Pair("position_name", "主管"),
                            Pair("user_id", "用户ID"),
                            Pair("yunxin_accid", "云信ID")
                        )
                    )
                } else {
                    userList.add(
                        mutableMapOf(
                            Pair("user_name", "云南${i}组-代表${j}"),
                            Pair("user_avatar", ""),
                            Pair("position_name", "代表"),
                            Pair("user_id", "用户ID"),
                            Pair("yunxin_accid", "云信ID")
                        )
                    )
                }
            }
            departmentList.add(
                mutableMapOf(
                    Pair("name", "云南${i}组"),
                    Pair("user_total", userList.size),
                    Pair("user_list", userList)
                )
            )
        }
        dataMap["department_list"] = departmentList
        // This map is only serialized with Gson and printed; the displayed rows come from the
        // second build below.
        println("HospitalManagerDepartmentFragment==>dataJson=${Gson().toJson(dataMap)}")
        // Removes everything added so far, including the group items from the loop above, so the
        // list holds only the rows added after this point.
        datas.clear()
        // The header row goes first, then the top user, then each group item followed directly by
        // its users; the adapter shows rows in this order.
        var departmentDetailsItem = DepartmentDetails(departmentDetails["title"].toString(), departmentDetails["sub_title"].toString())
        datas.add(departmentDetailsItem)
        // The avatar is passed as null for every user row.
        var topUserItem = DepartmentUser(topUser["user_name"].toString(), null, topUser["position_name"].toString())
        datas.add(topUserItem)
        // Gives 1 to 9 groups, each with departmentUser in 1..19, so 2 to 20 users. For example, 2
        // groups with departmentUser 1 and 3 give 2 + (1 + 2) + (1 + 4) = 10 rows.
        var departmentGroup = Random.nextInt(1, 10)
        for (i in 1..departmentGroup) {
            var departmentItem = DepartmentItem("云南${i}组")
            datas.add(departmentItem)
            var departmentUser = Random.nextInt(1, 20)
            for (j in 0..departmentUser) {
                if (j == 0) {
                    var item = DepartmentUser("云南${i}组-主管", null, "主管")
                    datas.add(item)
                } else {
                    var item = DepartmentUser("云南${i}组-代表${j}", null, "代表")
                    datas.add(item)
                }
            }
        }
        // Replaces the adapter's content with the rebuilt list.
        hospitalManagerAscriptionAdapter.setList(datas)
    }

    override fun onResume() {
        super.onResume()
        println("${javaClass.simpleName}==>onResume==${this::class.simpleName}")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // A null token removes every pending callback and message on this handler.
        handler.removeCallbacksAndMessages(null)
        println("${javaClass.simpleName}==>onDestroyView==${this::class.simpleName}")
    }

}
