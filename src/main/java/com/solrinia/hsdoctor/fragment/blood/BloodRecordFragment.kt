/*
 * Shows one user's blood sugar records, grouped by day, as a paged list with pull-to-refresh and
 * load-more. initView reads the user from the arguments, registers a receiver for two app
 * broadcasts, builds the adapter's open and delete callbacks, and starts the first fetch. Each
 * fetch sends the page number and a pageTime cursor; showBloodSugra appends the result to
 * bloodRecordList and hands that list to the adapter. Refresh, user switches, broadcasts and
 * deletions all reset paging and reload from the first page.
 */
package com.solrinia.hsdoctor.fragment.blood

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.idlefish.flutterboost.FlutterBoostPlugin
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.internal.ProgressDrawable
import com.solrinia.hsdoctor.R
import com.solrinia.hsdoctor.adapter.blood.BloodRecordListAdapter
import com.solrinia.hsdoctor.bean.UserInfo
import com.solrinia.hsdoctor.chronic_disease.bean.record.BloodRecordList
import com.solrinia.hsdoctor.chronic_disease.bean.record.BloodRecordOfDay
import com.solrinia.hsdoctor.flutter.PageRouter
import com.solrinia.hsdoctor.fragment.BaseFragment
import com.solrinia.hsdoctor.http.Api
import com.solrinia.hsdoctor.manager.UserManager
import com.solrinia.hsdoctor.network.bean.ApiResponse
import com.solrinia.hsdoctor.network.levedata.BaseObserver
import com.solrinia.hsdoctor.network.levedata.BaseObserverCallBack
import com.solrinia.hsdoctor.weiget.dialog.ConfirmCancelDialog

class BloodRecordFragment() : BaseFragment(), BloodRecordContract.View, FlutterBoostPlugin.EventListener {

    private var bloodRecyclerListAdapter: BloodRecordListAdapter? = null
    /**
     * Defaults to reloading this list. delBloodSugraSuccess and onEvent call it, so a host that
     * passes its own lambda decides what happens after a change.
     */
    private var bloodRecordChangedNotification: (() -> Unit)? = { refreshData() }
    /**
     * Built before the fragment is attached, so initView replaces it with one made from the
     * attached context.
     */
    private var bloodRecyclerLayoutManager: LinearLayoutManager =
        LinearLayoutManager(context, RecyclerView.VERTICAL, false)

    private val colorNormal = "#72D07F"
    private val colorHigh = "#FF6A71"
    private val colorLow = "#779AFF"
    private val colorNothing = "#ACADB6"
    /**
     * Read once, when the fragment is constructed; it only supplies the default userId.
     */
    private val userInfo: UserInfo = UserManager.instance.userInfo
    /**
     * Starts at 1 and grows by one per load-more. pageTime is empty for the first page; otherwise
     * it holds the date of the last loaded day.
     */
    private var page = 1
    private var pageTime = ""
    /**
     * Holds every page loaded since the last reset, and the adapter is given this same list after
     * each response.
     */
    private var bloodRecordList = mutableListOf<BloodRecordOfDay>()
    private val progressDrawable = ProgressDrawable()
    /**
     * Arguments, switchUser and the relatives broadcast can all overwrite these two values; each
     * fetch and detail route reads them.
     */
    var isSelf: Boolean = true
    var userId: Int = userInfo.id

    /**
     * The lambda is not stored in arguments. A fragment the system recreates through the
     * no-argument constructor therefore falls back to refreshData.
     */
    constructor(bloodRecordChangedNotification: () -> Unit) : this() {
        this.bloodRecordChangedNotification = bloodRecordChangedNotification
    }

    /**
     * Stores the values in arguments, like newInstance does, so they survive recreation; initView
     * copies them into the fields.
     */
    constructor(isSelf: Boolean, userId: Int) : this() {
        var bundle = Bundle().apply {
            putInt("user_id", userId)
            putBoolean("is_self", isSelf)
        }
        arguments = bundle
    }

    override fun layoutId(): Int {
        return R.layout.fragment_blood_record
    }

    override fun initView(view: View) {
        arguments?.apply {
            // 是否是自己
            if (containsKey("user_id")) {
                userId = getInt("user_id")
            }
            if (containsKey("is_self")) {
                isSelf = getBoolean("is_self")
            }
        }
        // The receiver is registered as not exported, so broadcasts from other apps are not
        // delivered to it. It stays registered until onDestroyView.
        var filter = IntentFilter()
        filter.addAction("com.solrinia.hsdoctor.refresh_blood_sugar_list")
        filter.addAction("com.solrinia.hsdoctor.relatives_selected_call_back")
        context?.apply {
            ContextCompat.registerReceiver(
                this, relativesSelectedCallBackReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED
            )
        }
        bloodRecyclerLayoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.bloodRecyclerListView).apply {
            layoutManager = bloodRecyclerLayoutManager
        }
        // The first callback opens the Flutter detail page for the tapped record and day; the
        // second handles a delete request.
        bloodRecyclerListAdapter = BloodRecordListAdapter({
            // 跳转血糖详情
            var bloodDetailParams = mapOf(
                "userId" to userId.toString(),
                "isSelf" to isSelf.toString(),
                "oneDay" to it.currentDate,
                "currentid" to it.id.toString()
            )

            PageRouter.open(
                context, "shop:bloodDetail", bloodDetailParams, 0
            )

        }, {
            // 删除血糖记录
            if (!it.isFromMeter && isSelf) {
                // Deletion applies only to records not taken from a meter and only while viewing
                // one's own data. In every other case the callback does nothing.
                context?.apply {
                    ConfirmCancelDialog(this, "确认删除此条血糖数据？",
                        object : ConfirmCancelDialog.OnConfirmCancelListener {
                            override fun onCancel() {
                            }
                            override fun onConfirm() {
                                // Runs only after the user confirms. Success invokes
                                // bloodRecordChangedNotification, which by default reloads from
                                // page 1.
                                delBloodSugra(
                                    it.id
                                )
                            }
                        }).show()
                }
            }
        })
        requireView().findViewById<RecyclerView>(R.id.bloodRecyclerListView).apply {
            adapter = bloodRecyclerListAdapter
        }
        // The spinner runs until the first successful response, when showBloodSugra stops and
        // hides it.
        progressDrawable.setColor(Color.parseColor("#666666"))
        requireView().findViewById<ImageView>(R.id.processView).setImageDrawable(progressDrawable)
        progressDrawable.start()
        loadData()
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener { it ->
            page = 1
            pageTime = ""
            bloodRecordList.clear()
            loadData()
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener { it ->
            if (bloodRecordList.size > 0) {
                // For example, with 10 days already loaded, page becomes 2 and pageTime becomes
                // the 10th day's date. With nothing loaded, the footer just closes and no request
                // is sent.
                page += 1
                pageTime = bloodRecordList[bloodRecordList.size - 1].date
                loadData()
            } else {
                requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).closeHeaderOrFooter()
            }
        }
    }

    fun switchUser(isSelf: Boolean, userId: Int) {
        this.isSelf = isSelf
        this.userId = userId
        refreshData()
    }

    fun refreshData() {
        // The list must be cleared before loading, because showBloodSugra appends and would
        // otherwise keep the old user's or old pages' rows.
        page = 1
        pageTime = ""
        bloodRecordList.clear()
        loadData()
    }

    private fun loadData() {
        getBloodSugra()
    }

    override fun showBloodSugra(bloodRecordList: BloodRecordList) {
        // Closes whichever indicator, refresh or load-more, started this fetch. The empty view
        // shows only when no rows have been loaded since the last reset.
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).closeHeaderOrFooter()
        progressDrawable.stop()
        requireView().findViewById<ImageView>(R.id.processView).visibility = View.GONE
        this.bloodRecordList.addAll(bloodRecordList.bloodRecordList)
        bloodRecyclerListAdapter?.setList(this.bloodRecordList)

        requireView().findViewById<LinearLayout>(R.id.emptyView).apply {
            visibility = if (this@BloodRecordFragment.bloodRecordList.size > 0) View.GONE else View.VISIBLE
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun delBloodSugraSuccess() {
        bloodRecordChangedNotification?.invoke()
    }

    override fun delBloodSugraFail(msg: String) {
        toast(msg)
    }

    /**
     * Only events with From "bloodDetail" and Type "update" or "delete" trigger the change
     * notification; any other event is only printed.
     */
    override fun onEvent(name: String?, args: MutableMap<Any?, Any?>?) {
        var from = args?.get("From");
        System.out.println("BloodRecordFragment==>$name,args==>$args")
        var type = args?.get("Type");
        if ("bloodDetail" == from) {
            if ("update" == type) {
                bloodRecordChangedNotification?.invoke()
            } else if ("delete" == type) {
                bloodRecordChangedNotification?.invoke()
            }
        }
    }

    private fun getBloodSugra() {
        // The user, page and cursor come from the fields, so state that changes during a request
        // affects only the next call.
        Api.getBloodSugarBleApi().getBloodSugra(userId, page, pageTime, 1, 10)
            .observe(this, BaseObserver(object : BaseObserverCallBack<ApiResponse<BloodRecordList>>() {
                override fun onSuccess(data: ApiResponse<BloodRecordList>) {
                    // A response without data leaves the list, spinner and indicators unchanged.
                    if (data.data != null) {
                        showBloodSugra(data.data!!)
                    }
                }

                override fun onFail(message: String?) {
                    super.onFail(message)
                    // The loaded rows stay as they were; only the refresh or load-more indicator
                    // closes.
                    requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).closeHeaderOrFooter()
                }
            }))
    }

    internal fun delBloodSugra(id: Int) {
        Api.getBloodSugarBleApi().delBloodSugra(userId, id)
            .observe(this, BaseObserver(object : BaseObserverCallBack<ApiResponse<Any>>() {
                // Only the success path is handled here.
                override fun onSuccess(data: ApiResponse<Any>) {
                    delBloodSugraSuccess()
                }
            }))
    }

    private val relativesSelectedCallBackReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            if ("com.solrinia.hsdoctor.relatives_selected_call_back" == intent.action) {
                var extra = intent.extras
                if (extra != null) {
                    // Bundle getters return 0 and false for missing keys, so a partial extra still
                    // switches the user before reloading.
                    userId = extra.getInt("user_id")
                    isSelf = extra.getBoolean("is_self")
                    refreshData()
                }
            } else if ("com.solrinia.hsdoctor.refresh_blood_sugar_list" == intent.action) {
                refreshData()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        context?.apply {
            // Pairs with the registration in initView, so the receiver lives as long as the view.
            unregisterReceiver(relativesSelectedCallBackReceiver)
        }
    }

    companion object {

        /**
         * Puts the user in arguments; initView reads them on the first view creation and again
         * after any recreation.
         */
        fun newInstance(userId: Int, isSelf: Boolean): Fragment {
            val fragment = BloodRecordFragment().apply {
                var bundle = Bundle().apply {
                    putInt("user_id", userId)
                    putBoolean("is_self", isSelf)
                }
                arguments = bundle
            }
            return fragment
        }
    }
}
