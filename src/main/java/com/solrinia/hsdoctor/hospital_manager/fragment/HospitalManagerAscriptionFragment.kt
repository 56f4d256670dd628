/*
 * Shows a switchable list of randomly generated doctors, nurses or hospitals in a RecyclerView
 * with pull-to-refresh. Tapping a child of the switch layout stores its index and calls loadData.
 * loadData picks a generator by that index, turns its map into JSON and parses it back into an
 * AscriptionList for the adapter. Pull-to-refresh runs the same load after a delay through a
 * Handler, and onDestroyView clears that Handler's pending work.
 */
package com.solrinia.hsdoctor.hospital_manager.fragment

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.solrinia.hsdoctor.hospital_manager.R
import com.solrinia.hsdoctor.hospital_manager.TestDataGenerate
import com.solrinia.hsdoctor.hospital_manager.adapter.HospitalManagerAscriptionAdapter
import com.solrinia.hsdoctor.hospital_manager.data.ascription.AscriptionItem
import com.solrinia.hsdoctor.hospital_manager.data.ascription.AscriptionList
import kotlinx.android.synthetic.main.hospital_manager_fragment_ascription.view.*
import kotlin.random.Random

class HospitalManagerAscriptionFragment : Fragment() {

    companion object {
        fun newInstance(): Fragment {
            return HospitalManagerAscriptionFragment()
        }
    }

    /**
     * Index of the selected switch child: 0 picks doctors, 1 nurses and any other value hospitals.
     * It lives on the fragment, so initView restores the previous tab when the view is recreated.
     */
    private var selectedIndex: Int = 0
    /**
     * Currently highlighted switch child, kept so the next tap can clear its selected state.
     */
    private var selectedView: View? = null
    private val hospitalManagerAscriptionAdapter = HospitalManagerAscriptionAdapter()
    /**
     * Backing list that every load clears, refills and passes to the adapter.
     */
    private val datas = mutableListOf<AscriptionItem>()

    /**
     * Created with the no-argument constructor, so it binds to the looper of the thread that
     * constructs the fragment.
     */
    private val handler = Handler()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        println("${this.javaClass.simpleName}==>onCreateView==${this::class.simpleName}")
        return inflater.inflate(R.layout.hospital_manager_fragment_ascription, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        println("${this.javaClass.simpleName}==>onViewCreated==${this::class.simpleName}")
        initView()
    }

    private fun initView() {
        requireView().recyclerView.layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        requireView().recyclerView.adapter = hospitalManagerAscriptionAdapter
        // Each child's listener captures its own index. A tap clears the old highlight, marks the
        // new child, stores the index and reloads.
        repeat(requireView().switchLayout.childCount) { index ->
            requireView().switchLayout.getChildAt(index).apply {
                isSelected = false
                setOnClickListener {
                    selectedView?.isSelected = false
                    selectedView = requireView().switchLayout.getChildAt(index)
                    selectedView?.isSelected = true
                    selectedIndex = index
                    loadData()
                }
            }
        }
        // Highlights the tab for the stored index and performs the first load before any tap.
        selectedView = requireView().switchLayout.getChildAt(selectedIndex)
        selectedView?.isSelected = true
        loadData()
        requireView().refreshLayout.setOnRefreshListener {
            // The reload runs one second after the pull. The posted runnable is removed when the
            // view is destroyed, and it calls requireView() when it fires.
            handler.postDelayed({
                loadData()
            }, 1000)
        }

    }

    fun loadData() {
        // Ends any running refresh animation, so a load triggered by a pull stops the spinner.
        requireView().refreshLayout.closeHeaderOrFooter()
        datas.clear()
        val dataMap: Map<String, Any> = when (selectedIndex) {
            0 -> buildDoctorList()
            1 -> buildNurseList()
            else -> buildHospitalList()
        }
        // Serializing the map and parsing it back means the generated entries reach the adapter
        // through AscriptionList's Gson mapping of snake_case keys like hospital_name, not as
        // hand-built objects.
        val dataStr = Gson().toJson(dataMap)
        println("HospitalManagerAscriptionFragment==>loadData==${dataStr}")
        val ascriptionList = Gson().fromJson(dataStr, AscriptionList::class.java)
        println("HospitalManagerAscriptionFragment==>loadData==${ascriptionList.list.size}")
        datas.addAll(ascriptionList.list)
        hospitalManagerAscriptionAdapter.setList(datas)
    }

    private fun buildDoctorList(): Map<String, Any> {
        val dataMap = mutableMapOf<String, Any>()
        val dataList = mutableListOf<Any>()
        // nextInt(1, 20) yields 1 to 19 and the range 0..dataSize is inclusive, so the list holds
        // 2 to 20 entries. With dataSize 5 it holds six, and only index 0 gets the first label.
        val dataSize = Random.nextInt(1, 20)
        for (index in 0..dataSize) {
            // The same random name fills both name and group_name, so each group is named after
            // its doctor.
            val userName = TestDataGenerate.randomUserName()
            val hospitalName = TestDataGenerate.randomHospitalName()
            // Type 1001 marks a doctor row. Numeric values such as the member total and
            // follow_state are stored as strings, with follow_state being 0 or 1.
            dataList.add(
                mapOf(
                    Pair("type", 1001),
                    Pair("name", userName),
                    Pair("avatar", ""),
                    Pair("label", if (index == 0) "主任医生" else "专科医师"),
                    Pair("hospital_name", hospitalName),
                    Pair("department_name", "内分泌科"),
                    Pair("group_member_total", Random.nextInt(10, 500).toString()),
                    Pair("group_name", userName + "的医生群"),
                    Pair("group_id", "1111111"),
                    Pair("group_tid", "2222222"),
                    Pair("hospital_id", "333333"),
                    Pair("department_id", "444444"),
                    Pair("follow_state", Random.nextInt(0, 2).toString()),
                    Pair("user_id", "用户ID"),
                    Pair("yunxin_accid", "云信ID")
                )
            )
        }
        dataMap["list"] = dataList
        return dataMap
    }

    /**
     * Builds nurse rows of type 1002, sized like the doctor list, without the group and follow
     * fields.
     */
    private fun buildNurseList(): Map<String, Any> {
        val dataMap = mutableMapOf<String, Any>()
        val dataList = mutableListOf<Any>()
        val dataSize = Random.nextInt(1, 20)
        for (index in 0..dataSize) {
            dataList.add(
                mapOf(
                    Pair("type", 1002),
                    Pair("name", TestDataGenerate.randomUserName()),
                    Pair("avatar", ""),
                    Pair("label", if (index == 0) "护士长" else "护士"),
                    Pair("hospital_name", TestDataGenerate.randomHospitalName()),
                    Pair("department_name", "内分泌科"),
                    Pair("hospital_id", "333333"),
                    Pair("department_id", "444444"),
                    Pair("user_id", "用户ID"),
                    Pair("yunxin_accid", "云信ID")
                )
            )
        }
        dataMap["list"] = dataList
        return dataMap
    }

    /**
     * Builds hospital rows of type 1003 with the same count of 2 to 20 entries.
     */
    private fun buildHospitalList(): Map<String, Any> {
        val dataMap = mutableMapOf<String, Any>()
        val dataList = mutableListOf<Any>()
        val dataSize = Random.nextInt(1, 20)
        for (index in 0..dataSize) {
            dataList.add(
                mapOf(
                    Pair("type", 1003),
                    Pair(
                        "avatar",
                        ""
                    ),
                    Pair(
                        "label", when (if (index == 0) 0 else Random.nextInt(0, 8)) {
                            // The first entry always gets this label. The others draw 0 to 7, so 6
                            // and 7 both fall to the else label.
                            0 -> "三甲"
                            1 -> "三乙"
                            2 -> "三丙"
                            3 -> "二甲"
                            4 -> "二乙"
                            5 -> "二丙"
                            else -> "一级"
                        }
                    ),
                    Pair(
                        "hospital_name", TestDataGenerate.randomHospitalName()
                    ),
                    Pair("hospital_id", "333333"),
                    Pair("location_text", "上海市"),
                    Pair("hospital_consortium_name", "")
                )
            )
        }
        dataMap["list"] = dataList
        return dataMap
    }


    override fun onResume() {
        super.onResume()

        println("${this.javaClass.simpleName}==>onResume==${this::class.simpleName}")
    }

    override fun onDestroyView() {
        // Clearing before super drops a pending refresh runnable. Otherwise it would call
        // requireView() after the view is gone and throw IllegalStateException.
        handler.removeCallbacksAndMessages(null)
        super.onDestroyView()
        println("${this.javaClass.simpleName}==>onDestroyView==${this::class.simpleName}")
    }

}
