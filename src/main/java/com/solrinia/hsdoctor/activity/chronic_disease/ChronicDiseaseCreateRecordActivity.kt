/*
 * Hosts a tabbed pager of chronic-disease record entry pages: a native blood sugar fragment, plus
 * Flutter pages that each run on their own new engine. onCreate reads the intent extras first,
 * because fromFlutter decides how many tabs there are and which ids every page receives. Titles
 * and fragments are appended in the same order, so tab i always shows page i. The tab strip and
 * the ViewPager are bound to each other. When the screen was opened from Flutter, finishing it
 * sends an event back so the Flutter side can refresh.
 */
package com.solrinia.hsdoctor.activity.chronic_disease

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.idlefish.flutterboost.FlutterBoostPlugin
import com.idlefish.flutterboost.containers.FlutterFragment
import com.solrinia.hsdoctor.R
import com.solrinia.hsdoctor.common.provider.UserProvider
import com.solrinia.hsdoctor.fragment.chronic_disease.BloodSugarRecordFragment
import com.solrinia.hsdoctor.weiget.tab.NavigationBarItem
import com.solrinia.hsdoctor.weiget.tab.OnTabClickListener
import com.solrinia.hsdoctor.weiget.tab.adapter.TabNavigatorAdapter
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator

class ChronicDiseaseCreateRecordActivity : AppCompatActivity() {

    private var fromFlutter = false
    private var selectedIndex = 0
    private var userId = UserProvider.getInstance().userId.toString()
    private var recordUserId = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        intent?.let {
            it.extras?.let { bundle ->
                if (bundle.containsKey("fromFlutter") && bundle.getBoolean("fromFlutter")) {
                    fromFlutter = true
                    userId = bundle.getString("userId", "")
                    recordUserId = bundle.getString("recordUserId", "")
                }
                // No range check happens here; the index is checked against the page count at the
                // end of onCreate.
                if (bundle.containsKey("selectedIndex")) {
                    selectedIndex = bundle.getInt("selectedIndex", 0)
                }
            }
        }
        setContentView(R.layout.chronic_activity_create_record)
        findViewById<Toolbar>(R.id.jy_actionbar).apply {
            setNavigationOnClickListener {
                finish()
            }
        }
        titles.clear()
        // The Flutter entry has four tabs with no exercise tab, while the native entry has five.
        // These titles must stay in the same order as the fragments added below.
        if (fromFlutter) {
            titles.addAll(arrayListOf("血糖", "血压", "体重", "用药"))
        } else {
            titles.addAll(arrayListOf("血糖", "血压", "体重", "运动", "用药"))
        }
        for (title in titles) {
            indicator.add(NavigationBarItem(title, ""))
        }
        fragments.add(BloodSugarRecordFragment.newInstance(fromFlutter, userId, recordUserId))
        // Each Flutter page receives its arguments nested under a single "param" key. Only this
        // page also gets record_user_id.
        val addBloodPressureFragment: FlutterFragment =
            FlutterFragment.NewEngineFragmentBuilder()
                .url("shop:addBp")
                .params(
                    mutableMapOf(
                        "param" to mutableMapOf(
                            "userId" to userId,
                            "entry" to "add",
                            "record_user_id" to recordUserId,
                            "fromNative" to "true",
                        )
                    )
                )
                .build()
        fragments.add(addBloodPressureFragment)
        val addWeightFragment: FlutterFragment =
            FlutterFragment.NewEngineFragmentBuilder()
                .url("shop:addWeight")
                .params(
                    mutableMapOf(
                        "param" to mutableMapOf(
                            "userId" to userId,
                            "entry" to "add",
                            "fromNative" to "true",
                        )
                    )
                )
                .build()
        fragments.add(addWeightFragment)
        if (!fromFlutter) {
            // This page is built only for native launches, where userId was never overridden, so
            // the id is read from UserProvider directly.
            val addSportFragment: FlutterFragment =
                FlutterFragment.NewEngineFragmentBuilder()
                    .url("shop:addSport")
                    .params(
                        mutableMapOf(
                            "param" to mutableMapOf(
                                "userId" to UserProvider.getInstance().userId.toString(),
                                "entry" to "add",
                                "fromNative" to "true",
                            )
                        )
                    )
                    .build()
            fragments.add(addSportFragment)
        }
        val addDoseFragment: FlutterFragment =
            FlutterFragment.NewEngineFragmentBuilder()
                .url("shop:addDoseRecord")
                .params(
                    mutableMapOf(
                        "param" to mutableMapOf(
                            "userId" to userId,
                            "entry" to "add",
                            "fromNative" to "true",
                        )
                    )
                )
                .build()
        fragments.add(addDoseFragment)
        val commonNavigator = CommonNavigator(this)
        commonNavigator.isAdjustMode = true
        commonNavigator.adapter =
            TabNavigatorAdapter(indicator)
                .apply {
                    setOnTabClickListener(object : OnTabClickListener {
                        override fun onTabClick(view: View, position: Int) {
                            // Tapping a tab moves the pager, and the bind call below keeps the
                            // indicator in step when the user swipes instead.
                            findViewById<ViewPager>(R.id.viewPager).currentItem = position
                        }
                    })
                }
        findViewById<MagicIndicator>(R.id.magicIndicator).navigator = commonNavigator
        findViewById<ViewPager>(R.id.viewPager).run {
            // Setting the limit to the page count keeps every page alive, so with 5 pages and a
            // limit of 5 no Flutter page is torn down on a swipe. With
            // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible page is resumed.
            this.offscreenPageLimit = fragments.size
            this.adapter = object : FragmentPagerAdapter(
                supportFragmentManager,
                BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
            ) {
                override fun getCount(): Int {
                    return fragments.size
                }

                // This returns the instance built above; FragmentPagerAdapter asks for it only
                // when the manager has no fragment under that position's tag.
                override fun getItem(position: Int): Fragment {
                    return fragments[position]
                }
            }
        }
        ViewPagerHelper.bind(
            findViewById(R.id.magicIndicator),
            findViewById(R.id.viewPager)
        )
        // The same index means different pages in the two modes: 3 is medication on a Flutter
        // launch but exercise on a native one. An index of 4 on a Flutter launch (4 pages) is
        // ignored, and the pager stays on page 0.
        if (selectedIndex < fragments.size) {
            findViewById<ViewPager>(R.id.viewPager).currentItem = selectedIndex
        }
    }

    /**
     * These property initializers run at construction, before onCreate, so the lists already exist
     * when onCreate fills them.
     */
    private val indicator = mutableListOf<NavigationBarItem>()
    private val fragments = mutableListOf<Fragment>()
    private val titles = ArrayList<String>()
    /**
     * The event goes out on every finish, including the toolbar back arrow, after the activity has
     * started closing.
     */
    override fun finish() {
        super.finish()
        if (fromFlutter) {
            FlutterBoostPlugin.singleton().sendEvent("FlutterEvent", mutableMapOf("From" to "UpdateLatestData"))
        }
    }

}
