/*
 * Hosts a tab bar and a ViewPager whose pages depend on userRole. Two buttons change the role, and
 * each change calls refreshPage. refreshPage first rebuilds the matching title and page lists in
 * buildIndicator. It then attaches a new navigator and a new pager adapter built from those lists,
 * and binds the indicator to the pager.
 */
package com.solrinia.hsdoctor.hospital_manager.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.solrinia.hsdoctor.hospital_manager.R
import com.solrinia.hsdoctor.weiget.tab.NavigationBarItem
import com.solrinia.hsdoctor.weiget.tab.OnTabClickListener
import com.solrinia.hsdoctor.weiget.tab.adapter.TabNavigatorAdapter
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator

/**
 * 首页
 */
class HospitalManagerHomeFragment : Fragment() {

    companion object {
        fun newInstance(): Fragment {
            return HospitalManagerHomeFragment()
        }
    }

    private var currentIndex = 0
    /**
     * Kept parallel with fragments: entry i is the title of tab i and fragments[i] is its page.
     * buildIndicator clears and refills both together.
     */
    private val indicator: MutableList<NavigationBarItem> = mutableListOf()
    private val fragments: MutableList<Fragment> = mutableListOf()
    /**
     * Picks the tabs built in buildIndicator; the page starts with role 3.
     */
    private var userRole = 3 // 2: 医生 3: 销售

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.hospital_manager_fragment_home, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Builds the pages for the initial role before the switch buttons get their listeners.
        refreshPage()
        requireView().findViewById<TextView>(R.id.switch2Doctor).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(view: View) {
                // Rebuilds only on a real change, since every rebuild creates new page fragments
                // and sends the pager back to its first page.
                if (userRole != 2) {
                    userRole = 2
                    refreshPage()
                }
            }
        })
        requireView().findViewById<TextView>(R.id.switch2Sale).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(view: View) {
                if (userRole != 3) {
                    userRole = 3
                    refreshPage()
                }
            }
        })
    }

    private fun refreshPage() {
        currentIndex = 0
        // Must run before the navigator and adapter are made, because both read the lists it
        // fills.
        buildIndicator()
        val commonNavigator = CommonNavigator(context)
        val tabNavAdapter = TabNavigatorAdapter(indicator)
        tabNavAdapter.setOnTabClickListener(object : OnTabClickListener {
            override fun onTabClick(view: View, index: Int) {
                // Tapping tab index moves the pager to the page at the same index, which works
                // because titles and pages share positions.
                requireView().findViewById<ViewPager>(R.id.viewPager).currentItem = index
            }
        })
        commonNavigator.adapter = tabNavAdapter
        requireView().findViewById<MagicIndicator>(R.id.magicIndicator).navigator = commonNavigator
        requireView().findViewById<ViewPager>(R.id.viewPager).removeAllViews()
        // The new adapter goes in before the limit is set: setting the limit lays out the pages, and
        // the old adapter would then count the new role's pages. Only the currently shown page
        // reaches RESUMED; the others stop at STARTED.
        requireView().findViewById<ViewPager>(R.id.viewPager).adapter = object : FragmentPagerAdapter(childFragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getCount(): Int {
                return fragments.size
            }

            override fun getItem(position: Int): Fragment {
                return fragments[position]
            }

            // Each page is known by its fragment, not its position, so a role switch shows the new
            // role's pages rather than the old pages kept under the same positions.
            override fun getItemId(position: Int): Long {
                return fragments[position].hashCode().toLong()
            }
        }
        // The limit equals the page count, so with role 3's three pages every page stays created
        // while tabs change.
        requireView().findViewById<ViewPager>(R.id.viewPager).offscreenPageLimit = fragments.size
        // Forwards the pager's scroll and selection events to the indicator so the highlighted tab
        // follows swipes; it runs after both the navigator and the adapter are in place.
        ViewPagerHelper.bind(requireView().findViewById(R.id.magicIndicator), requireView().findViewById(R.id.viewPager))
    }

    private fun buildIndicator() {
        indicator.clear()
        fragments.clear()
        // Role 3 gives three tabs (我的组织, 我的归属, 分级管理), role 2 gives the last two, and any other
        // value leaves both lists empty, so the pager has no pages.
        if (userRole == 3) {
            indicator.add(NavigationBarItem("我的组织", ""))
            fragments.add(HospitalManagerDepartmentFragment.newInstance())
        }
        if (mutableListOf<Int>(2, 3).contains(userRole)) {
            indicator.add(NavigationBarItem("我的归属", ""))
            fragments.add(HospitalManagerAscriptionFragment.newInstance())
            indicator.add(NavigationBarItem("分级管理", ""))
            fragments.add(HospitalManagerClassificationFragment.newInstance())
        }
    }
}
