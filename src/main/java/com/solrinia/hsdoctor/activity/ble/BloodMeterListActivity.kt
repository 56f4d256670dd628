/*
 * Lists the user's bound blood meters and keeps the list in step with changes. initView sets up
 * the RecyclerView and wires three actions: tapping a row opens BloodMeterInfoActivity (request
 * 1001), the binding button opens BleActivity (request 1002), and changing a row's default sends
 * an update. It then loads the list. Each successful update and each RESULT_OK from a child screen
 * reloads from the server and sets this activity's result to RESULT_OK, so its caller can refresh
 * too. When launched from Flutter, destroying the activity sends a Flutter event for the same
 * purpose.
 */
package com.solrinia.hsdoctor.activity.ble

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.idlefish.flutterboost.FlutterBoostPlugin
import com.jy.baselibrary.http.CRMBaseResponseList
import com.solrinia.hsdoctor.R
import com.solrinia.hsdoctor.activity.BaseActivity
import com.solrinia.hsdoctor.adapter.blood.BloodMeterListAdapter
import com.solrinia.hsdoctor.chronic_disease.bean.BloodMeterInfo
import com.solrinia.hsdoctor.http.Api
import com.solrinia.hsdoctor.manager.UserManager
import com.solrinia.hsdoctor.network.bean.ApiResponse
import com.solrinia.hsdoctor.network.levedata.BaseObserver
import com.solrinia.hsdoctor.network.levedata.BaseObserverCallBack

class BloodMeterListActivity : BaseActivity(), BloodMeterListContract.View {

    /**
     * Becomes true only when the launching intent carries the fromFlutter extra set to true. It
     * stays false if the key is absent.
     */
    private var fromFlutter = false

    override fun getBefore() {
        intent?.let {
            it.extras?.let {
                if (it.containsKey("fromFlutter")) {
                    fromFlutter = it.getBoolean("fromFlutter");
                }
            }
        }
    }

    /**
     * Captured when the activity is created and used by updateBloodMeter. getBloodMeter reads
     * UserManager again on every call.
     */
    private var userInfo = UserManager.instance.userInfo

    override fun initLayout() {
        setContentView(R.layout.kt_activity_blood_meter_list)
    }

    private lateinit var layoutManager: LinearLayoutManager
    /**
     * Created with the activity so initView can attach it to the RecyclerView and register
     * listeners on it.
     */
    private var adapter = BloodMeterListAdapter()

    override fun initView() {
        lightModule()

        layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rvBloodMeterList).run {
            // The label selects the activity's field. Inside run, a bare layoutManager would refer
            // to the RecyclerView's own property.
            layoutManager = this@BloodMeterListActivity.layoutManager
        }
        findViewById<RecyclerView>(R.id.rvBloodMeterList).run {
            adapter = this@BloodMeterListActivity.adapter
        }
        adapter.run {
            setOnBloodMeterItemClickListener(object : BloodMeterListAdapter.OnBloodMeterItemClickListener {
                override fun onDefaultChanged(bloodMeterInfo: BloodMeterInfo) {
                    // The server is updated first. updateBloodMeterResult then reloads the list,
                    // so the shown default matches the server.
                    updateBloodMeter(bloodMeterInfo)
                }
            })

            setOnItemClickListener(object : OnItemClickListener {
                override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                    // The position indexes the adapter's current list, so the row's data is read
                    // from the adapter rather than from the view.
                    var info = adapter.getItem(position) as BloodMeterInfo
                    var intent = Intent(this@BloodMeterListActivity, BloodMeterInfoActivity::class.java)
                    intent.putExtra("blood_meter_info", info)
                    startActivityForResult(intent, 1001)
                }
            })
        }

        findViewById<TextView>(R.id.tvBinding).setOnClickListener {
            var intent = Intent(this, BleActivity::class.java)
            startActivityForResult(intent, 1002)
        }

        getBloodMeter()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // BloodMeterInfoActivity returns RESULT_OK after an unbind. Any other result code, such as
        // a back press, leaves the list as it is.
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
            getBloodMeter()
            setResult(Activity.RESULT_OK)

        } else if (requestCode == 1002 && resultCode == Activity.RESULT_OK) {
            getBloodMeter()
            setResult(Activity.RESULT_OK)
        }
    }

    override fun getBloodMeterResult(datas: List<BloodMeterInfo>) {
        // setList replaces the whole list, so a reload shows the server's current meters without
        // duplicating rows.
        adapter.setList(datas)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The event is sent only when launched from Flutter. It goes out on the "FlutterEvent"
        // channel with From set to UpdateMeterList.
        if (fromFlutter) {
            FlutterBoostPlugin.singleton().sendEvent("FlutterEvent", mutableMapOf("From" to "UpdateMeterList"))
        }
    }

    override fun updateBloodMeterResult() {
        getBloodMeter()
        setResult(Activity.RESULT_OK)
    }

    private fun getBloodMeter() {
        Api.getBloodSugarBleApi()
            .getBloodMeter(UserManager.getInstance().userInfo.id)
            .observe(this, BaseObserver(object : BaseObserverCallBack<ApiResponse<CRMBaseResponseList<BloodMeterInfo>>>() {
                override fun onSuccess(data: ApiResponse<CRMBaseResponseList<BloodMeterInfo>>) {
                    // If the response has no data, the current list stays on screen.
                    data.data?.let {
                        getBloodMeterResult(it.data)
                    }
                }

            }))
    }

    private fun updateBloodMeter(bloodMeterInfo: BloodMeterInfo) {
        // Sends the row's serial, name, firmware and device id, plus the fixed second argument 2,
        // for the current user.
        Api.getBloodSugarBleApi()
            .updateBloodMeter(userInfo.id, 2, bloodMeterInfo.meterSn, bloodMeterInfo.meterName, bloodMeterInfo.meterFirmware, bloodMeterInfo.deviceId)
            .observe(this, BaseObserver(object : BaseObserverCallBack<ApiResponse<Any>>() {
                override fun onSuccess(data: ApiResponse<Any>) {
                    updateBloodMeterResult()
                }
            }))
    }


}
