/*
 * Builds a tabbed message screen. initView fills two parallel lists of tab titles and child pages:
 * group chats, then private chats if enabled, then expert lectures. It binds them to a
 * MagicIndicator and a ViewPager, and shows the scan and create-user buttons only for roles other
 * than 1. The fragments list is state shared by every handler: the pager adapter writes the live
 * page instances back into it, and the broadcast receiver, Flutter event handler and
 * activity-result handler search it by type to forward refreshes and results. Camera access for
 * the QR scanner goes through the dispatcher extension functions, which call back into the
 * annotated methods here. The receiver and the Flutter listener are registered in initView and
 * removed in onDestroy.
 */
package com.solrinia.hsdoctor.fragment.main

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.idlefish.flutterboost.FlutterBoostPlugin
import com.jy.baselibrary.utils.JYSpTool
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.solrinia.hsdoctor.R
import com.solrinia.hsdoctor.SystemConfig
import com.solrinia.hsdoctor.activity.JYScanQRCodeActivity
import com.solrinia.hsdoctor.activity.message.KtGroupChatActivity
import com.solrinia.hsdoctor.activity.message.KtSingleChatActivity
import com.solrinia.hsdoctor.bean.SingleChatContact
import com.solrinia.hsdoctor.bean.UserInfo
import com.solrinia.hsdoctor.common.provider.GroupProvider
import com.solrinia.hsdoctor.flutter.PageRouter
import com.solrinia.hsdoctor.fragment.BaseFragment
import com.solrinia.hsdoctor.fragment.message.ExpertLectureFragment
import com.solrinia.hsdoctor.fragment.message.KtSingleChatListFragment
import com.solrinia.hsdoctor.fragment.message.MessageListFragment
import com.solrinia.hsdoctor.hospital.fragment.MyHospitalFragment
import com.solrinia.hsdoctor.manager.UserManager
import com.solrinia.hsdoctor.weiget.dialog.ConfirmCancelDialog
import com.solrinia.hsdoctor.weiget.popup.MainMenuPopup
import com.solrinia.hsdoctor.weiget.tab.NavigationBarItem
import com.solrinia.hsdoctor.weiget.tab.OnTabClickListener
import com.solrinia.hsdoctor.weiget.tab.adapter.TabNavigatorAdapter
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import permissions.dispatcher.NeedsPermission
import permissions.dispatcher.OnNeverAskAgain
import permissions.dispatcher.OnShowRationale
import permissions.dispatcher.RuntimePermissions

/**
 * The permissions dispatcher works from these annotations;
 * checkCamearPermissionWithPermissionCheck and the two-argument onRequestPermissionsResult used
 * below are the extension functions that route to the annotated methods.
 */
@RuntimePermissions
class DoctorGroupFragmentV2 : BaseFragment(),FlutterBoostPlugin.EventListener {
    private var mainMenuPopup: MainMenuPopup? = null
    /**
     * Tab titles, where index i names page i in fragments, so both lists must always be appended
     * to in the same order.
     */
    private val indicator: MutableList<NavigationBarItem> = mutableListOf()
    /**
     * Pages shown by the pager, held in tab order; the handlers further down find pages here by
     * type rather than by index.
     */
    private val fragments = mutableListOf<Fragment>()

    /**
     * Read once when the fragment object is created; the role check in initView uses this
     * snapshot, not a fresh lookup.
     */
    private var userInfo: UserInfo = UserManager.instance.userInfo

    /**
     * Both lists are cleared first so a repeated call does not append duplicate tabs. With
     * showSingleChatOfSystem true there are three pages, and the lecture page sits at index 2;
     * with it false there are two, and the lecture page sits at index 1.
     */
    override fun initView(view: View) {
        indicator.clear()
        fragments.clear()
        indicator.add(NavigationBarItem("我的群聊", ""))
        fragments.add(MessageListFragment())
        if (SystemConfig.showSingleChatOfSystem){
            indicator.add(NavigationBarItem("我的私聊", ""))
            fragments.add(KtSingleChatListFragment())
        }
        indicator.add(NavigationBarItem("专家讲糖", ""))
        fragments.add(ExpertLectureFragment())

        // The tab adapter only reports clicks, so the click handler moves the pager to that index;
        // ViewPagerHelper.bind below makes the indicator follow swipes in the other direction.
        val commonNavigator = CommonNavigator(context)
        val tabAdapter = TabNavigatorAdapter(indicator)
        tabAdapter.setOnTabClickListener(object : OnTabClickListener {
            override fun onTabClick(view: View, index: Int) {
                requireView().findViewById<ViewPager>(R.id.viewPager).currentItem = index
            }

        })
        commonNavigator.adapter = tabAdapter
        requireView().findViewById<MagicIndicator>(R.id.magicIndicator).navigator = commonNavigator
        requireView().findViewById<ViewPager>(R.id.viewPager).removeAllViews()
        // The limit equals the page count, so once a page is created it stays alive as the user
        // swipes, and the instances kept in fragments remain attached.
        requireView().findViewById<ViewPager>(R.id.viewPager).offscreenPageLimit = fragments.size
        requireView().findViewById<ViewPager>(R.id.viewPager).adapter =
            object : FragmentPagerAdapter(childFragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
                override fun getCount(): Int {
                    return fragments.size
                }

                override fun getItem(position: Int): Fragment {
                    // Returns the pre-built instances; instantiateItem below swaps in any page the
                    // manager already holds, so the references held in fragments are the same
                    // objects the pager shows; the broadcast and Flutter handlers rely on this to
                    // reach them.
                    return fragments[position]
                }

                // super may hand back a fragment the manager already holds for this position
                // instead of calling getItem; storing that result is the swap the getItem comment
                // depends on.
                override fun instantiateItem(container: ViewGroup, position: Int): Any {
                    val fragment = super.instantiateItem(container, position) as Fragment
                    fragments[position] = fragment
                    return fragment
                }
            }
        ViewPagerHelper.bind(
            requireView().findViewById<MagicIndicator>(R.id.magicIndicator),
            requireView().findViewById<ViewPager>(R.id.viewPager)
        )

        // Role 1 gets neither shortcut; every other role value shows both the scan and the
        // create-user buttons.
        if (userInfo.role!=1){
            requireView().findViewById<ImageView>(R.id.ivScan).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.ivCreateUser).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.ivScan).setOnClickListener(){
                // Routed through the dispatcher, so the scanner opens only once CAMERA is granted.
                this.checkCamearPermissionWithPermissionCheck()
            }
            requireView().findViewById<ImageView>(R.id.ivCreateUser).setOnClickListener(){
                // The Flutter route receives one "param" map that holds fromNative and from.
                val arguments  = mutableMapOf<String, Any>()
                arguments.put("fromNative", "true")
                arguments.put("from", "main")
                val eventMaps = mutableMapOf<String, Any>()
                eventMaps.put("param", arguments)
                PageRouter.open(context, "shop:createUserFromMainPage", eventMaps, 0)
                // Runs right after the route opens so the new page slides in from the bottom.
                activity?.overridePendingTransition(R.anim.anim_activity_bottom_in, R.anim.anim_login_enter)

            }
        }else{
            requireView().findViewById<ImageView>(R.id.ivScan).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.ivCreateUser).visibility = View.GONE

        }

        // Registered under the "MyHospital" name, which onEvent checks before handling anything.
        FlutterBoostPlugin.singleton().addEventListener("MyHospital", this)
        context?.registerReceiver(receiver, getIntentFilter())
    }

    /**
     * Called directly when CAMERA is already held, or after a grant; onActivityResult matches
     * request code 10001 to forward the scan result.
     */
    @NeedsPermission(android.Manifest.permission.CAMERA)
    fun checkCamearPermission(){
        startActivityForResult(Intent(context,JYScanQRCodeActivity::class.java),10001)
        activity?.overridePendingTransition(R.anim.anim_activity_bottom_in, R.anim.anim_login_enter)
    }

    /**
     * The dispatcher calls this when the user has denied before and a rationale is due. Confirming
     * re-runs the permission check, which requests again, and cancelling does nothing. With a null
     * context no dialog is built.
     */
    @OnShowRationale(android.Manifest.permission.CAMERA)
    fun showDeniedForCamearPermission() {
       val dialog =
        context?.let {
            ConfirmCancelDialog(it, "请允许 你的医生 使用您的相机权限", object : ConfirmCancelDialog.OnConfirmCancelListener {
                override fun onConfirm() {
                    this@DoctorGroupFragmentV2.checkCamearPermissionWithPermissionCheck()
                }
                override fun onCancel() {

                }

            })
        }
        dialog?.show()
    }

    @OnNeverAskAgain(android.Manifest.permission.CAMERA)
    fun showNeverAskForCamearPermission() {

    }
    /**
     * The base handling runs first; the request code and results are then passed to the dispatcher
     * extension, which acts only on its own request code and ignores any other.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // NOTE: delegate the permission handling to generated method
        onRequestPermissionsResult(requestCode, grantResults)
    }

    /**
     * Only a successful scan, code 10001, is forwarded, and only to MessageListFragment pages; the
     * other pages in the list never see it.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode== Activity.RESULT_OK && requestCode== 10001){
            for (fragment in this@DoctorGroupFragmentV2.fragments){
                if (fragment is MessageListFragment){
                    fragment.onActivityResult(requestCode, resultCode, data)
                }
            }
        }
    }

    companion object {
        fun newInstance(): Fragment {
            val fragment = DoctorGroupFragmentV2()
            return fragment
        }
    }

    override fun layoutId(): Int {
        return R.layout.fragment_doctor_group_v2
    }

    private val onMenuItemClickListener: MainMenuPopup.OnMenuItemClickListener = object :
        MainMenuPopup.OnMenuItemClickListener {
        override fun onMenuItemClick(item: Int) {
            if (item == 1){
                checkCamearPermissionWithPermissionCheck()
            }else if (item == 2){
                val arguments  = mutableMapOf<String, Any>()
                arguments.put("fromNative", "true")
                arguments.put("from", "main")
                val eventMaps = mutableMapOf<String, Any>()
                eventMaps.put("param", arguments)
                PageRouter.open(context, "shop:createUserFromHospitalPage", eventMaps, 0)
                activity?.overridePendingTransition(R.anim.anim_activity_bottom_in, R.anim.anim_login_enter)
            }
        }
    }

    /**
     * Handles the two actions that getIntentFilter declares. It is registered on the context in
     * initView and stays active until onDestroy unregisters it, even while the view is not shown.
     */
    private val receiver = object : BroadcastReceiver() {

        override fun onReceive(context: Context?, intent: Intent?) {
            when(intent?.action){
                "com.solrinia.hsdoctor.jump_2_group_chat_page"->{
                    val bundle = intent.extras
                    // If the extras or group_id are missing, or the id is unknown to
                    // GroupProvider, groupInfo is null and nothing opens.
                    val groupId = bundle?.getString("group_id")
                    val groupInfo = GroupProvider.getInstance().getGroupInfoByGroupId(groupId)
                    if (groupInfo != null) {
                        // The chat screen gets the group object, its tid as the session id and its
                        // name as the title; the Flutter groupChat branch builds the same intent.
                        val intent = Intent(context,KtGroupChatActivity::class.java)
                        intent.putExtra("group_info",groupInfo)
                        intent.putExtra("session_id",groupInfo.tid)
                        intent.putExtra("title",groupInfo.name)
                        this@DoctorGroupFragmentV2.startActivity(intent)
                    }

                }

                "com.solrinia.hsdoctor.refresh_main_group_list" -> {
                    // Every MessageListFragment page is refreshed with argument 1; Flutter's
                    // refreshGroupList event runs the same loop.
                    if (fragments.size == 0) {
                        return
                    }
                    for (fragment in this@DoctorGroupFragmentV2.fragments){
                        if (fragment is MessageListFragment){
                            fragment.refreshList(1)
                        }
                    }
                }
            }
        }
    }

    private fun getIntentFilter(): IntentFilter {
        val filter = IntentFilter()
        filter.addAction("com.solrinia.hsdoctor.jump_2_group_chat_page")
        filter.addAction("com.solrinia.hsdoctor.refresh_main_group_list")
        return filter;
    }

    /**
     * Only events named "MyHospital" that carry a "Type" key are handled. Type is compared as a
     * string, and each branch checks its own keys too, doing nothing if any is missing. For
     * example, Type "chooseDepartment" with DepartmentName "X" and DepartmentId 5 stores "X" and
     * 5, then refreshes any MyHospitalFragment page.
     */
    override fun onEvent(name: String?, args: Map<Any, Any>) {
        if ( "MyHospital"==name && args.containsKey("Type")){
            var _v = args.get("Type").toString()
            if ("singleChat" == _v){
                if (args.containsKey("yunxinAccid") &&args.containsKey("userName")){
                    val _yunxinAccid = args.get("yunxinAccid").toString()
                    val _userName = args.get("userName").toString()
                    // Builds a peer-to-peer contact whose id is the yunxinAccid value and whose
                    // name is userName; the chat screen is told it was opened from DoctorDetail.
                    val contact  = SingleChatContact(1002)
                    contact.contactName = _userName
                    contact.sessionType = SessionTypeEnum.P2P
                    contact.contactId = _yunxinAccid
                    val intent = Intent(context, KtSingleChatActivity::class.java)
                    intent!!.putExtra("from", "DoctorDetail")
                    intent!!.putExtra("contact", contact)
                    startActivity(intent)
                }
            } else if("refreshGroupList" == _v){
                if (fragments.size == 0) {
                    return
                }
                for (fragment in this@DoctorGroupFragmentV2.fragments){
                    if (fragment is MessageListFragment){
                        fragment.refreshList(1)
                    }
                }
            } else if("groupChat" == _v){
                if (args.containsKey("groupId")){
                    val groupId = args.get("groupId").toString()
                    val groupInfo = GroupProvider.getInstance().getGroupInfoByGroupId(groupId)
                    if (groupInfo!=null){
                        val intent = Intent(context, KtGroupChatActivity::class.java)
                        intent.putExtra("group_info",groupInfo)
                        intent.putExtra("session_id",groupInfo.tid)
                        intent.putExtra("title",groupInfo.name)
                        startActivity(intent)
                    }
                }
            } else if("chooseHospital" == _v){
                if (args.containsKey("HospitalName") &&args.containsKey("HospitalId")){
                    // HospitalId is cast straight to Int, so the event must carry an integer
                    // there; any other type throws ClassCastException. The name is converted with
                    // toString.
                    val _hospitalId:Int = args["HospitalId"] as Int
                    val _hospitalName:String = args["HospitalName"] .toString()
                    // Choosing a hospital also resets the stored department to the all-departments
                    // label with id 0, so the department picked for the previous hospital is not
                    // kept.
                    JYSpTool.putString(context,"key_selected_hospital_name",_hospitalName)
                    JYSpTool.putInt(context,"key_selected_hospital_id",_hospitalId)
                    JYSpTool.putString(context,"key_selected_department_name","全部科室")
                    JYSpTool.putInt(context,"key_selected_department_id",0)
                    for (fragment in this@DoctorGroupFragmentV2.fragments){
                        if (fragment is MyHospitalFragment){
                            fragment.refresh()
                        }
                    }
                }
            } else if("chooseDepartment" == _v){
                // A department choice overwrites only the two department keys and leaves the
                // stored hospital as it was.
                if (args.containsKey("DepartmentName") &&args.containsKey("DepartmentId")){
                    val _departmentId:Int = args["DepartmentId"] as Int
                    val _departmentName:String = args["DepartmentName"] .toString()
                    JYSpTool.putString(context,"key_selected_department_name",_departmentName)
                    JYSpTool.putInt(context,"key_selected_department_id",_departmentId)
                    for (fragment in this@DoctorGroupFragmentV2.fragments){
                        if (fragment is MyHospitalFragment){
                            fragment.refresh()
                        }

                    }
                }
            }
        }
    }

    /**
     * Undoes both registrations made in initView; the receiver is unregistered on the same context
     * it was registered on.
     */
    override fun onDestroy() {
        super.onDestroy()
        context?.unregisterReceiver(receiver)
        FlutterBoostPlugin.singleton().removeEventListener(this)
    }


}
