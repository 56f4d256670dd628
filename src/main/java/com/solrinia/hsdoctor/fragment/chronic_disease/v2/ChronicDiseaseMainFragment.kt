/*
 * Hosts the chronic disease home screen: a two-page ViewPager with today's health and the
 * statistical report, driven by a MagicIndicator tab bar, plus a header showing the person being
 * viewed. initView wires up the views and registers this fragment for three FlutterBoost events.
 * onEvent turns these events either into a switch of the viewed person or into broadcasts that
 * refresh list screens. The viewed person's id, name and avatar start as the logged-in user's and
 * are replaced by switchUser, which also broadcasts the choice. onDestroyView removes the listener
 * and re-arms the one-time header refresh done in onResume.
 */
package com.solrinia.hsdoctor.fragment.chronic_disease.v2

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import com.idlefish.flutterboost.FlutterBoostPlugin
import com.solrinia.hsdoctor.flutter.PageRouter
import com.jy.baselibrary.utils.JYSpTool
import com.netease.nim.uikit.common.util.sys.ScreenUtil
import com.solrinia.hsdoctor.R
import com.solrinia.hsdoctor.activity.chronic_disease.ChronicDiseaseCreateRecordActivity
import com.solrinia.hsdoctor.chronic_disease.fragment.v2.ChronicDiseasePlanFragment
import com.solrinia.hsdoctor.chronic_disease.fragment.v2.StatisticalReportFragment
import com.solrinia.hsdoctor.common.provider.UserProvider
import com.solrinia.hsdoctor.fragment.BaseFragment
import com.solrinia.hsdoctor.weiget.tab.NavigationBarItem
import com.solrinia.hsdoctor.weiget.tab.OnTabClickListener
import com.solrinia.hsdoctor.weiget.tab.adapter.TabNavigatorAdapter
import de.hdodenhof.circleimageview.CircleImageView
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator

class ChronicDiseaseMainFragment : BaseFragment(), FlutterBoostPlugin.EventListener {
    /**
     * True while the logged-in user is shown; switchUser sets it to false when a relative is
     * picked, which also hides the create-record button.
     */
    private var isSelf = true
    /**
     * Id of the person being shown, read from UserProvider when the fragment is built; it is sent
     * to the plan calendar page and replaced by switchUser.
     */
    private var userId = UserProvider.getInstance().userId
    private var userName = UserProvider.getInstance().userName
    private var avatar = UserProvider.getInstance().userAvatar
    /**
     * Holds one NavigationBarItem per entry in titles and is rebuilt in initView; its order must
     * match fragments, because the tab index is also the page index.
     */
    private val indicator: MutableList<NavigationBarItem> = ArrayList()
    /**
     * Page fragments by tab index; initView clears and refills this list, so a recreated view does
     * not collect duplicate pages.
     */
    private val fragments: MutableList<Fragment> = ArrayList()
    private val titles = arrayListOf("今日健康", "统计报告")

    override fun layoutId(): Int {
        return R.layout.chronic_fragment_main_v2
    }

    override fun initView(view: View) {
        FlutterBoostPlugin.singleton().addEventListener("FamileSelectorEvent", this)
        FlutterBoostPlugin.singleton().addEventListener("AddHealthEvent", this)
        FlutterBoostPlugin.singleton().addEventListener("BloodDetailEvent", this)
        val tvHealthPlan = requireView().findViewById<TextView>(R.id.tvHealthPlan)
        val params = tvHealthPlan.layoutParams
        // Sets the width to a third of the screen, truncated; for example, a 1080 px screen gives
        // 1080 × 0.33 = 356.4, so 356 px.
        params.width = (ScreenUtil.screenWidth * 0.33).toInt()
        requireView().findViewById<TextView>(R.id.tvHealthPlan).layoutParams = params
        this.indicator.clear()
        for (title in this.titles) {
            this.indicator.add(NavigationBarItem(title, ""))
        }

        fragments.clear()
        fragments.add(TodayHealthFragment.newInstance())
        fragments.add(StatisticalReportFragment.newInstance())

        // 自定义CommonNavigator
        val commonNavigator = CommonNavigator(requireContext())
        commonNavigator.isAdjustMode = true
        val navigatorAdapter = TabNavigatorAdapter(indicator)

        navigatorAdapter.setOnTabClickListener(object : OnTabClickListener {
            override fun onTabClick(v: View, position: Int) {
                // Tapping another tab moves the pager to that page. Tapping the tab already
                // selected asks its page to scroll to the top, but only when that page is a
                // ChronicDiseasePlanFragment.
                if (requireView().findViewById<ViewPager>(R.id.viewPager).currentItem != position) {
                    requireView().findViewById<ViewPager>(R.id.viewPager).currentItem = position
                }else{
                    val fragment = fragments[position]
                    if(fragments[position] is ChronicDiseasePlanFragment){
                        (fragment as ChronicDiseasePlanFragment).scrollToTop()
                    }
                }
            }

        })
        commonNavigator.adapter = navigatorAdapter

        // 绑定 MagicIndicator 和 ViewPager
        requireView().findViewById<MagicIndicator>(R.id.magicIndicator).navigator = commonNavigator
        // A limit equal to the page count (2) keeps every page alive while off screen, so
        // switching tabs does not rebuild them.
        requireView().findViewById<ViewPager>(R.id.viewPager).offscreenPageLimit = fragments.size
        // With this behaviour only the visible page reaches RESUMED and the other stays STARTED,
        // so each page's onResume work runs only for the shown tab.
        requireView().findViewById<ViewPager>(R.id.viewPager).adapter = object : FragmentPagerAdapter(childFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getCount(): Int {
                return fragments.size
            }

            override fun getItem(position: Int): Fragment {
                return fragments[position]
            }

        }
        // Links the indicator to the pager's scroll and selection callbacks, so the highlighted
        // tab follows swipes.
        ViewPagerHelper.bind(requireView().findViewById(R.id.magicIndicator), requireView().findViewById(R.id.viewPager))
        requireView().findViewById<TextView>(R.id.createRecordView).setOnClickListener {
            val intent = Intent(
                context,
                ChronicDiseaseCreateRecordActivity::class.java
            )
            // Preselects the last used record type; a stored -1 is sent as 0, so the first entry
            // is chosen.
            val selectedIndex = JYSpTool.getInt(context, "key_create_record_selected_index")
            intent.putExtra("selectedIndex",if(selectedIndex==-1) {0} else selectedIndex)
            startActivity(intent)
        }

        requireView().findViewById<CircleImageView>(R.id.userAvatarView).setOnClickListener {
            selectFamily()
        }
        requireView().findViewById<TextView>(R.id.userNameView).setOnClickListener {
            selectFamily()
        }
        requireView().findViewById<TextView>(R.id.tvHealthPlan).setOnClickListener {
            // Opens the Flutter plan calendar for the person being shown. All values are sent as
            // strings inside a nested "param" map, and the slide-up transition below is applied
            // straight after.
            PageRouter.open(
                context, "shop:planCalendar", mutableMapOf(
                    Pair(
                        "param", mutableMapOf(
                            Pair("userId", userId.toString()),
                            Pair("fromNative", "true"),
                            Pair("isModInfo", "0")
                        )
                    )
                ), 0
            )
            activity?.overridePendingTransition(
                R.anim.anim_activity_bottom_in,
                R.anim.anim_login_enter
            )
        }
    }

    /**
     * Opens the Flutter family picker with the logged-in user's id, not the shown person's; the
     * choice comes back through the FamileSelectorEvent branch of onEvent.
     */
    private fun selectFamily() {
        val params: MutableMap<String, Any> = LinkedHashMap()
        params["userId"] = UserProvider.getInstance().userId.toString()
        params["fromNative"] = "true"
        com.solrinia.hsdoctor.flutter.PageRouter.open(
            context, "shop:selectFamily", mutableMapOf(
                Pair("param", params)
            ), 0
        )
    }

    /**
     * Reads the name and avatar fields, so it must run after switchUser updates them. Glide shows
     * the default head image while loading, when loading fails and when avatar is null.
     */
    private fun showUserInfo() {
        requireView().findViewById<TextView>(R.id.userNameView).text = userName
        Glide.with(this)
            .load(avatar)
            .error(R.mipmap.ic_default_head_man)
            .placeholder(R.mipmap.ic_default_head_man)
            .fallback(R.mipmap.ic_default_head_man).into(
                requireView().findViewById(R.id.userAvatarView)
            )
    }

    private var isNeedLoadData = true

    /**
     * The header is drawn only on the first resume after the view is built, not on every return to
     * the screen; later changes come through switchUser.
     */
    override fun onResume() {
        super.onResume()
        if (isNeedLoadData) {
            showUserInfo()
            isNeedLoadData = false
        }
    }

    /**
     * Removing the listener here undoes the three registrations made in initView, and resetting
     * the flag makes the next view draw the header again.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        FlutterBoostPlugin.singleton().removeEventListener(this)
        isNeedLoadData = true
    }

    /**
     * Handles three event names and ignores any other name, as well as a null args map.
     */
    override fun onEvent(name: String?, args: MutableMap<Any, Any>?) {
        if ("FamileSelectorEvent" == name) {
            args?.let {
                if (it.containsKey("isSelf")) {
                    // The cast throws ClassCastException if the value is not a Boolean.
                    val isSelf = it["isSelf"] as Boolean
                    if (isSelf) {
                        switchUser(
                            true,
                            UserProvider.getInstance().userId,
                            UserProvider.getInstance().userName,
                            UserProvider.getInstance().userAvatar
                        )
                    } else {
                        // userId must arrive as an Int and userName as a non-null String, or these
                        // casts throw; a missing avatar becomes an empty string.
                        val userId = it["userId"] as Int
                        val userName = it["userName"] as String
                        val avatar = it["avatar"]?.toString() ?: ""
                        // Switching to a relative happens 500 ms later, while switching back to
                        // the user happens at once.
                        handler.postDelayed({
                            switchUser(isSelf, userId, userName, avatar)
                        }, 500)
                    }
                } else {
                    switchUser(
                        true,
                        UserProvider.getInstance().userId,
                        UserProvider.getInstance().userName,
                        UserProvider.getInstance().userAvatar
                    )
                }

            }
        } else if ("AddHealthEvent" == name) {
            args?.also {
                println("onEvent==>name=$name,args=$args")
                // From picks which list to refresh (Bp, Weight, Sport or Record), and only a Type
                // of Delete, Add or Update sends the broadcast; any other pair does nothing.
                if (it.containsKey("From")) {
                    val from = it["From"]
                    if (from == "Bp") {
                        when (it["Type"]) {
                            "Delete", "Add", "Update" -> {
                                val intent = Intent("com.solrinia.hsdoctor.refresh_blood_pressure_list")
                                context?.sendBroadcast(intent)
                            }
                        }
                    } else if (from == "Weight") {
                        when (it["Type"]) {
                            "Delete", "Add", "Update" -> {
                                val intent = Intent("com.solrinia.hsdoctor.refresh_weight_list")
                                context?.sendBroadcast(intent)
                            }
                        }
                    } else if (from == "Sport") {
                        when (it["Type"]) {
                            "Delete", "Add", "Update" -> {
                                val intent = Intent("com.solrinia.hsdoctor.refresh_sport_list")
                                context?.sendBroadcast(intent)
                            }
                        }
                    } else if (from == "Record") {
                        when (it["Type"]) {
                            "Delete", "Add", "Update" -> {
                                val intent =
                                    Intent("com.solrinia.hsdoctor.refresh_medication_record_list")
                                context?.sendBroadcast(intent)
                            }
                        }
                    }
                }
            }
        } else if ("BloodDetailEvent" == name) {
            args?.also {
                // Here From only has to be present, and the refresh is sent only for a lower-case
                // Type of update or delete.
                if (it.containsKey("From")) {
                    val type = it["Type"]
                    if ("update" == type || "delete" == type) {
                        val intent = Intent("com.solrinia.hsdoctor.refresh_blood_sugar_list")
                        context?.sendBroadcast(intent)
                    }
                }
            }
        }

    }

    /**
     * Stores the new person first, because showUserInfo reads these fields. The broadcast carries
     * user_id and is_self so that listening pages can reload for that person.
     */
    private fun switchUser(isSelf: Boolean, userId: Int, userName: String, avatar: String) {
        this.isSelf = isSelf
        this.userId = userId
        this.userName = userName
        this.avatar = avatar
        if (isSelf) {
            requireView().findViewById<TextView>(R.id.createRecordView).visibility = View.VISIBLE
        } else {
            requireView().findViewById<TextView>(R.id.createRecordView).visibility = View.GONE
        }
        showUserInfo()
        val intent = Intent("com.solrinia.hsdoctor.relatives_selected_call_back")
        intent.putExtra("user_id", userId)
        intent.putExtra("is_self", isSelf)
        context?.sendBroadcast(intent)
    }

    companion object {
        fun newInstance(): Fragment {
            return ChronicDiseaseMainFragment()
        }
    }
}
