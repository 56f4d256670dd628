/*
 * Builds the main chronic-disease screen: a ViewPager of six section fragments tied to a
 * MagicIndicator tab bar, a header with the displayed person's name and avatar, and a button that
 * opens record creation. Two FlutterBoost events drive it. FamileSelectorEvent switches the
 * displayed person and re-broadcasts that choice inside the app. AddHealthEvent turns edits made
 * on Flutter pages into refresh broadcasts for the matching list. Listeners are added in initView
 * and removed in onDestroyView, and isNeedLoadData makes the header render once on the first
 * onResume after each view creation.
 */
package com.solrinia.hsdoctor.fragment.main

import android.content.Intent
import android.view.View
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import com.bumptech.glide.Glide
import com.idlefish.flutterboost.FlutterBoostPlugin
import com.solrinia.hsdoctor.R
import com.solrinia.hsdoctor.activity.chronic_disease.ChronicDiseaseCreateRecordActivity
import com.solrinia.hsdoctor.chronic_disease.fragment.ChronicDiseaseBloodPressureFragment
import com.solrinia.hsdoctor.chronic_disease.fragment.ChronicDiseaseIndexFragment
import com.solrinia.hsdoctor.chronic_disease.fragment.ChronicDiseaseMedicationRecordFragment
import com.solrinia.hsdoctor.chronic_disease.fragment.ChronicDiseaseSportFragment
import com.solrinia.hsdoctor.chronic_disease.fragment.ChronicDiseaseWeightFragment
import com.solrinia.hsdoctor.flutter.PageRouter
import com.solrinia.hsdoctor.fragment.BaseFragment
import com.solrinia.hsdoctor.fragment.blood.BloodRecordFragment
import com.solrinia.hsdoctor.manager.UserManager
import com.solrinia.hsdoctor.weiget.tab.NavigationBarItem
import com.solrinia.hsdoctor.weiget.tab.OnTabClickListener
import com.solrinia.hsdoctor.weiget.tab.adapter.TabNavigatorAdapter

import de.hdodenhof.circleimageview.CircleImageView

import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator

class ChronicDiseaseMainFragment : BaseFragment(), FlutterBoostPlugin.EventListener {

    override fun layoutId(): Int {
        return R.layout.chronic_fragment_main
    }

    /**
     * True until the header has been drawn for the current view; onDestroyView sets it back so a
     * rebuilt view gets drawn again.
     */
    private var isNeedLoadData = true
    /**
     * Captured at construction and used whenever the screen returns to the logged-in user; the
     * four fields below hold whoever is currently displayed.
     */
    private var userInfo = UserManager.instance.userInfo
    private var isSelf: Boolean = true
    private var userId: Int = userInfo.id
    private var userName: String = userInfo.userName
    private var avatar: String = userInfo.avatar
    /**
     * These lists survive view recreation because initView fills them only while fragments is
     * empty, so the same fragment instances are reused.
     */
    private val indicator: MutableList<NavigationBarItem> = ArrayList()
    private val fragments: MutableList<Fragment> = ArrayList()
    /**
     * Positions must line up with the fragments added below: tab i pages to fragments[i], for
     * indexes 0 to 5.
     */
    private val titles: ArrayList<String> = arrayListOf(
        "首页",
        "血糖",
        "血压",
        "体重",
        "用药",
        "运动"
    )

    override fun initView(view: View) {
        FlutterBoostPlugin.singleton().addEventListener("FamileSelectorEvent", this)
        FlutterBoostPlugin.singleton().addEventListener("AddHealthEvent", this)
        if (fragments.isEmpty()) {
            for (index in titles.indices) {
                indicator.add(NavigationBarItem(titles[index], ""))
            }
            fragments.add(ChronicDiseaseIndexFragment())
            // The callback looks up position 1, which is this blood record fragment itself, and
            // refreshes it. Reordering the list would point it at another page.
            fragments.add(BloodRecordFragment {
                val exitFragment = fragments[1]
                if (exitFragment is BloodRecordFragment) {
                    exitFragment.refreshData()
                }
            })
            fragments.add(ChronicDiseaseBloodPressureFragment())
            fragments.add(ChronicDiseaseWeightFragment())
            fragments.add(ChronicDiseaseMedicationRecordFragment())
            fragments.add(ChronicDiseaseSportFragment())
        }
        val commonNavigator = CommonNavigator(requireContext())
        commonNavigator.isAdjustMode = true
        val navigatorAdapter =
            TabNavigatorAdapter(indicator)
        navigatorAdapter.setOnTabClickListener(object : OnTabClickListener {
            override fun onTabClick(view: View, index: Int) {
                // Tab taps drive the pager here, and ViewPagerHelper.bind below moves the
                // indicator when the pager is swiped.
                requireView().findViewById<ViewPager>(R.id.viewPager).currentItem = index
            }
        })
        commonNavigator.adapter = navigatorAdapter
        requireView().findViewById<MagicIndicator>(R.id.magicIndicator).navigator = commonNavigator
        // A limit of 6 keeps every page alive once created. With
        // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible page is resumed.
        requireView().findViewById<ViewPager>(R.id.viewPager).offscreenPageLimit = fragments.size
        requireView().findViewById<ViewPager>(R.id.viewPager).adapter = object :
            FragmentPagerAdapter(childFragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getCount(): Int {
                return fragments.size
            }

            // FragmentPagerAdapter calls this only when childFragmentManager has no fragment for
            // that position, and then it hands back the cached instance.
            override fun getItem(position: Int): Fragment {
                return fragments.get(position)
            }
        }
        ViewPagerHelper.bind(
            requireView().findViewById<MagicIndicator>(R.id.magicIndicator),
            requireView().findViewById<ViewPager>(R.id.viewPager)
        )
        requireView().findViewById<TextView>(R.id.createRecordView)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(clickedView: View?) {
                    // This button is shown only while isSelf is true; switchUser hides it for
                    // family members.
                    val intent = Intent(context, ChronicDiseaseCreateRecordActivity::class.java)
                    startActivity(intent)
                }
            })
        requireView().findViewById<TextView>(R.id.userNameView)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(clickedView: View?) {
                    val param = mutableMapOf<String, String>()
                    // This always sends the logged-in user's id, not the currently displayed
                    // userId.
                    param["userId"] = userInfo.id.toString()
                    param["fromNative"] = "true"
                    val options = mutableMapOf<String, Any>()
                    options["param"] = param
                    // The param map is nested under the "param" key of the options passed to the
                    // Flutter route.
                    PageRouter.open(context, "shop:selectFamily", options, 0)
                }
            })
    }

    /**
     * Draws from the userName and avatar fields, so switchUser must assign them before calling
     * this.
     */
    private fun showUserInfo() {
        requireView().findViewById<TextView>(R.id.userNameView).text = userName

        Glide.with(this)
            .load(avatar)
            .into(requireView().findViewById<CircleImageView>(R.id.userAvatarView))
    }

    override fun onResume() {
        super.onResume()
        // The header is drawn on the first resume after view creation only; later changes go
        // through switchUser.
        if (isNeedLoadData) {
            showUserInfo()
            isNeedLoadData = false
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The event listeners are taken down together with the view, since onEvent touches
        // requireView.
        FlutterBoostPlugin.singleton().removeEventListener(this)
        isNeedLoadData = true
    }

    override fun onEvent(name: String?, arguments: Map<Any, Any>?) {
        if ("FamileSelectorEvent" == name && null != arguments) {
            if (arguments.containsKey("isSelf")) {
                // The value is cast directly, so a non-Boolean under isSelf throws a
                // ClassCastException.
                val isSelfResult = arguments["isSelf"] as Boolean
                if (isSelfResult) {
                    switchUser(
                        true,
                        userInfo.id,
                        userInfo.userName,
                        userInfo.avatar
                    )
                } else {
                    // A missing userId or userName key gives null, and the cast throws.
                    val memberId = arguments["userId"] as Int
                    val memberName = arguments["userName"] as String
                    var memberAvatar: String = ""
                    // If avatar is absent or null it becomes an empty string; any other type is
                    // turned into text with toString.
                    if (null != arguments["avatar"]) {
                        memberAvatar = (arguments["avatar"]).toString()
                    }
                    // Switching to a family member waits 500 ms, while switching back to self
                    // happens at once.
                    handler.postDelayed({
                        switchUser(isSelfResult, memberId, memberName, memberAvatar)
                    }, 500)
                }
            } else {
                // An event without an isSelf key is treated as a return to the logged-in user.
                switchUser(true, userInfo.id, userInfo.userName, userInfo.avatar)
            }
        } else if ("AddHealthEvent" == name && null != arguments) {
            println("onEvent==>name=$name,args=$arguments")
            // From picks the list and Type must be Add, Update or Delete. For example, From=Weight
            // with Type=Add sends refresh_weight_list, while any other From or Type sends nothing.
            if (arguments.containsKey("From")) {
                if (arguments.get("From") == "Bp") {
                    if (arguments.get("Type") == "Delete" || arguments.get("Type") == "Add"
                        || arguments.get("Type") == "Update"
                    ) {
                        val intent = Intent("com.solrinia.hsdoctor.refresh_blood_pressure_list")
                        context?.sendBroadcast(intent)
                    }
                } else if (arguments.get("From") == "Weight") {
                    if (arguments.get("Type") == "Delete" || arguments.get("Type") == "Add"
                        || arguments.get("Type") == "Update"
                    ) {
                        val intent = Intent("com.solrinia.hsdoctor.refresh_weight_list")
                        context?.sendBroadcast(intent)
                    }
                } else if (arguments.get("From") == "Sport") {
                    if (arguments.get("Type") == "Delete" || arguments.get("Type") == "Add"
                        || arguments.get("Type") == "Update"
                    ) {
                        val intent = Intent("com.solrinia.hsdoctor.refresh_sport_list")
                        context?.sendBroadcast(intent)
                    }
                } else if (arguments.get("From") == "Record") {
                    if (arguments.get("Type") == "Delete" || arguments.get("Type") == "Add"
                        || arguments.get("Type") == "Update"
                    ) {
                        val intent = Intent("com.solrinia.hsdoctor.refresh_medication_record_list")
                        context?.sendBroadcast(intent)
                    }
                }

            }
        }
    }

    /**
     * Keeps the displayed-person fields, the create button, the header and the in-app broadcast in
     * step for one switch.
     */
    private fun switchUser(isSelf: Boolean, userId: Int, userName: String, avatar: String) {
        // The qualified this is needed because the parameters shadow the fields of the same names.
        this@ChronicDiseaseMainFragment.isSelf = isSelf
        this@ChronicDiseaseMainFragment.userId = userId
        this@ChronicDiseaseMainFragment.userName = userName
        this@ChronicDiseaseMainFragment.avatar = avatar
        if (isSelf) {
            requireView().findViewById<TextView>(R.id.createRecordView).visibility = View.VISIBLE
        } else {
            requireView().findViewById<TextView>(R.id.createRecordView).visibility = View.GONE
        }
        showUserInfo()
        // The user_id and is_self extras are the keys that TodayHealthFragment's receiver reads.
        val intentBack = Intent("com.solrinia.hsdoctor.relatives_selected_call_back")
        intentBack.putExtra("user_id", userId)
        intentBack.putExtra("is_self", isSelf)
        context?.let {
            // Setting the package keeps delivery inside this app, which lets it reach receivers
            // registered as not exported.
            intentBack.setPackage(it.packageName)
            it.sendBroadcast(intentBack)
        }
    }
}
