/*
 * Presenter for the main blood meter screen, constructed from a Bluetooth adapter and a location
 * manager. It implements the contract's three requests for config, meter list and reading upload
 * on top of BasePresenter.
 */
package com.solrinia.hsdoctor.fragment.blood

import android.bluetooth.BluetoothAdapter
import android.location.LocationManager
import com.jy.baselibrary.base.BasePresenter

class BloodMeterMainPresenter(bluetoothAdapter: BluetoothAdapter
                              , locationManager: LocationManager) : BasePresenter<BloodMeterMainContract.View>(), BloodMeterMainContract.Presenter {
    override fun getConfigByLife(user_id: Int) {

    }

    override fun getBloodMeter(user_id: Int) {

    }

    override fun addBloodSugra(sugraInfo: Map<String, Any?>) {

    }

}
