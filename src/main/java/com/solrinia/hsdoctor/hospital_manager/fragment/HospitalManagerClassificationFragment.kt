/*
 * Shows hospital consortia one at a time, using randomly generated sample data. loadData builds
 * nested maps, turns them into a HospitalConsortiumData through a Gson JSON round trip, resets to
 * the first consortium and calls showData. showData redraws the counter, the name, a row of level
 * switches, the top-hospital fields and the adapter list for currentHospitalConsortiumIndex. The
 * previous and next arrows move that index with wraparound and redraw, and pull-to-refresh runs
 * loadData again after one second. Every step goes through requireView(), so this work can only
 * run while the fragment's view exists.
 */
package com.solrinia.hsdoctor.hospital_manager.fragment

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.google.gson.Gson
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.solrinia.hsdoctor.hospital_manager.R
import com.solrinia.hsdoctor.hospital_manager.TestDataGenerate
import com.solrinia.hsdoctor.hospital_manager.adapter.HospitalManagerClassificationAdapter
import com.solrinia.hsdoctor.hospital_manager.data.classification.HospitalConsortiumData

import kotlin.random.Random

class HospitalManagerClassificationFragment : Fragment() {

    companion object {
        fun newInstance(): Fragment = HospitalManagerClassificationFragment()
    }

    /**
     * Stays null until the first loadData, and the arrow click handlers do nothing while it is
     * null.
     */
    private var hospitalConsortiumData: HospitalConsortiumData? = null
    /**
     * Zero-based position in hospitalConsortiumList, so the counter shows it plus one.
     */
    private var currentHospitalConsortiumIndex = 0
    /**
     * Index of the highlighted level switch among the views in switchLayout; showData sets it back
     * to 0 on every redraw.
     */
    private var selectedIndex = 0
    /**
     * The switch view that is highlighted now, so the next tap can clear its selected state.
     */
    private var selectedView: View? = null
    private val hospitalManagerClassificationAdapter = HospitalManagerClassificationAdapter()
    /**
     * One list that is cleared and refilled on each showData; it holds both level entries and
     * hospital entries for the multi-type adapter.
     */
    private val dataList = mutableListOf<MultiItemEntity>()
    /**
     * Kept across loads; each loadData overwrites the same two keys and does not build a new map.
     */
    private val data = mutableMapOf<String, Any>()

    val handler = Handler()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        println("${this::class.java.simpleName}==>onCreateView==${this::class.simpleName}")

        return inflater.inflate(R.layout.hospital_manager_fragment_classification, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        println("${this::class.java.simpleName}==>onViewCreated==${this::class.simpleName}")
        initView()
    }

    private fun initView() {

        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
            .setOnRefreshListener(object : OnRefreshListener {
                override fun onRefresh(it: RefreshLayout) {
                    // The reload is posted to handler, which belongs to the fragment. The delayed
                    // runnable calls requireView(), so onDestroyView removes it if it is still
                    // pending.
                    handler.postDelayed(
                        {
                            loadData()
                        }, 1000
                    )
                }
            })

        // The RecyclerView is set up before the first loadData, so showData can hand the adapter a
        // list at once.
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter =
            hospitalManagerClassificationAdapter

        // The first load runs here, so the screen is filled before any arrow or refresh can fire.
        loadData()


        //设置按钮
        requireView().findViewById<ImageView>(R.id.previousView)
            .setOnClickListener(object : View.OnClickListener {

                override fun onClick(view: View?) {

                    // The index changes only after data has been loaded.
                    hospitalConsortiumData?.let {
                        currentHospitalConsortiumIndex--
                        if (currentHospitalConsortiumIndex < 0) {
                            // Going back from the first consortium wraps to the last one; with 3
                            // consortia, index 0 becomes 2.
                            currentHospitalConsortiumIndex = it.hospitalConsortiumList.size - 1
                        }

                        showData()
                    }
                }

            })

        requireView().findViewById<ImageView>(R.id.nextView)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {

                    hospitalConsortiumData?.let {
                        currentHospitalConsortiumIndex++
                        if (currentHospitalConsortiumIndex >= it.hospitalConsortiumList.size) {
                            // Going forward past the last consortium wraps to the first one; with
                            // 3 consortia, index 2 becomes 0.
                            currentHospitalConsortiumIndex = 0
                        }
                        showData()
                    }
                }
            })
    }

    fun loadData() {
        // The index is reset because the new data may be shorter; an old index of 4 would be out
        // of range for a new list of 2.
        currentHospitalConsortiumIndex = 0
        // Ends the header animation that a pull-to-refresh started; it also runs on the first load
        // from initView.
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).closeHeaderOrFooter()

        val hospitalConsortiumList = mutableListOf<MutableMap<String, Any>>()

        // Random.nextInt(1, 6) returns 1 to 5, so there are always between 1 and 5 consortia, and
        // index 0 always exists.
        for (i in 1..Random.nextInt(1, 6)) {
            // For i = 2, the name starts with "222" and the id is "222".
            val hospitalName = "$i$i${i}医联体"

            // Each consortium gets its own list of four levels, with level -1 first, so the switch
            // that showData preselects at index 0 is that entry.
            val levelList = mutableListOf(
                mutableMapOf<String, Any>(
                    "level" to -1,
                    "level_text" to "全部"
                ),
                mutableMapOf<String, Any>(
                    "level" to 1,
                    "level_text" to "三级"
                ),
                mutableMapOf<String, Any>(
                    "level" to 2,
                    "level_text" to "二级"
                ),
                mutableMapOf<String, Any>(
                    "level" to 3,
                    "level_text" to "基层"
                )
            )

            hospitalConsortiumList.add(
                mutableMapOf(
                    "hospital_consortium_name" to hospitalName,
                    "hospital_consortium_id" to "$i$i$i",
                    "level_list" to levelList
                )
            )


        }
        // Only the first consortium gets a top_hospital entry; showData clears the three
        // top-hospital texts when a consortium's parsed topHospital is null.
        var topHospital = mutableMapOf<String, Any>(
            "avatar" to "",
            "label" to "三甲",
            "hospital_name" to "丰泽原上中心医院",
            "hospital_id" to "333333",
            "location_text" to "四川省成都市"
        )
        hospitalConsortiumList[0].put("top_hospital", topHospital)


        var hospitalList = arrayListOf<MutableMap<String, Any>>()
        // The range 0..n with n from 1 to 4 gives between 2 and 5 hospitals.
        for (i in 0..Random.nextInt(1, 5)) {
            val hospitalName = TestDataGenerate.randomHospitalName()

            when (i) {
                // The first hospital always gets the same label as the top hospital, while the
                // others get a random label.
                0 -> {
                    hospitalList.add(
                        mutableMapOf(
                            "avatar" to "",
                            "label" to "三甲",
                            "hospital_name" to hospitalName,
                            "hospital_id" to "333333",
                            "location_text" to "上海市"
                        )
                    )
                }

                else -> {
                    var label = ""
                    // num is 0 to 7, and six values have their own label; 6 and 7 both fall to
                    // else, so that label comes up about 2 times in 8.
                    val num = Random.nextInt(0, 8)
                    label = when (num) {
                        0 -> {
                            "三甲"
                        }

                        1 -> {
                            "三乙"
                        }

                        2 -> {
                            "三丙"
                        }

                        3 -> {
                            "二甲"
                        }

                        4 -> {
                            "二乙"
                        }

                        5 -> {
                            "二丙"
                        }

                        else -> {
                            "一级"
                        }
                    }
                    hospitalList.add(
                        mutableMapOf(
                            "avatar" to "",
                            "label" to label,
                            "hospital_name" to hospitalName,
                            "hospital_id" to "333333",
                            "location_text" to "上海市"
                        )
                    )
                }
            }
        }

        // Only the first consortium gets a level list, with one level entry that holds every
        // generated hospital; the other consortia reach showData without it.
        hospitalConsortiumList[0].put(
            "hospital_consortium_level_list", mutableListOf(
                mutableMapOf<String, Any>(
                    "level" to 1,
                    "level_text" to "三级医院",
                    "hospital_list" to hospitalList
                )
            )
        )

        // The total always equals the list size, and showData uses it as the counter's
        // denominator.
        data.put("hospital_consortium_total", hospitalConsortiumList.size)
        data.put("hospital_consortium_list", hospitalConsortiumList)

        // Serializing the maps and parsing them again fills the typed HospitalConsortiumData, so
        // the map keys must match the JSON names its fields are read from.
        val json = Gson().toJson(data)
        println("${this::class.java.simpleName}==>loadData==${json}")
        hospitalConsortiumData = Gson().fromJson(json, HospitalConsortiumData::class.java)
        println("${this::class.java.simpleName}==>datas==${Gson().toJson(hospitalConsortiumData)}")


        showData()
    }

    private fun showData() {
        selectedIndex = 0
        // With 3 consortia and index 0, the counter reads "1/3".
        requireView().findViewById<TextView>(R.id.hospitalConsortiumTotal).text =
            "${currentHospitalConsortiumIndex + 1}/${hospitalConsortiumData?.hospitalConsortiumTotal}"

        // The old switches are removed before new ones are added, so moving between consortia does
        // not pile up switch views.
        requireView().findViewById<LinearLayout>(R.id.switchLayout).removeAllViews()

        hospitalConsortiumData?.let {
            val hospitalConsortiumItem = it.hospitalConsortiumList[currentHospitalConsortiumIndex]
            requireView().findViewById<TextView>(R.id.hospitalConsortiumName).text =
                hospitalConsortiumItem.hospitalConsortiumName
            // One switch view is inflated for each level, in list order.
            hospitalConsortiumItem.levelList.forEachIndexed { index, levelItem ->
                val switchView = LayoutInflater.from(context)
                    .inflate(R.layout.hospital_manager_item_classification_switch, null) as TextView
                switchView.text = levelItem.levelText
                // Only the switch at selectedIndex, which is 0 right after the reset above, starts
                // out selected.
                if (index == selectedIndex) {
                    switchView.isSelected = true
                    selectedView = switchView
                }
                switchView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        // The guard means that tapping the switch that is already selected leaves
                        // it selected and does not toggle it off.
                        if (selectedIndex != index) {
                            selectedView?.isSelected = false
                        }
                        //记录状态
                        selectedView = view
                        selectedIndex = index

                        selectedView?.isSelected = true
                    }
                })

                val layoutParams =
                    LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    )
                // LayoutParams margins are in pixels, so the gap between two switches is 20 px
                // whatever the screen density.
                layoutParams.marginStart = 10
                layoutParams.marginEnd = 10

                requireView().findViewById<LinearLayout>(R.id.switchLayout)
                    .addView(switchView, layoutParams)
            }

            //TopHospital
            hospitalConsortiumItem.topHospital?.let { topHospitalInfo ->
                requireView().findViewById<TextView>(R.id.topHospitalName).text =
                    topHospitalInfo.hospitalName
                requireView().findViewById<TextView>(R.id.topHospitalLabel).text =
                    topHospitalInfo.label
                requireView().findViewById<TextView>(R.id.topHospitalLocationText).text =
                    topHospitalInfo.locationText
            } ?: run {
                requireView().findViewById<TextView>(R.id.topHospitalName).text = ""
                requireView().findViewById<TextView>(R.id.topHospitalLabel).text = ""
                requireView().findViewById<TextView>(R.id.topHospitalLocationText).text = ""
            }

            //填充list
            hospitalConsortiumItem.hospitalConsortiumLevelList?.let { hospitalConsortiumLevelList ->
                dataList.clear()
                // The levels are flattened as each level entry followed by its hospitals; one
                // level with 3 hospitals gives 4 rows.
                hospitalConsortiumLevelList.forEach { hospitalConsortiumLevel ->
                    dataList.add(hospitalConsortiumLevel)
                    hospitalConsortiumLevel.hospitalList.forEach { hospitalInfo ->
                        dataList.add(hospitalInfo)
                    }
                }
                // If a consortium has no hospital_consortium_level_list, this block is skipped.
                // The adapter is then given an empty list instead.
                hospitalManagerClassificationAdapter.setList(dataList)
            } ?: run {
                // The list is still cleared here so that rows from the consortium shown before do
                // not remain.
                dataList.clear()
                hospitalManagerClassificationAdapter.setList(dataList)
            }
        }


    }

    override fun onResume() {
        super.onResume()
        println("${this::class.java.simpleName}==>onResume==${this::class.simpleName}")
    }

    override fun onDestroyView() {
        // Passing null removes every pending runnable and message on this handler, and this
        // happens before super tears the view down.
        handler.removeCallbacksAndMessages(null)
        super.onDestroyView()
        println("${this::class.java.simpleName}==>onDestroyView==${this::class.simpleName}")
    }


}
