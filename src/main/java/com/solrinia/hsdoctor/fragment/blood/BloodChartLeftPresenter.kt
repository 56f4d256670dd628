/*
 * Binds BasePresenter to the left chart View contract and adds no methods of its own.
 */
package com.solrinia.hsdoctor.fragment.blood

import android.bluetooth.BluetoothAdapter
import android.location.LocationManager
import com.jy.baselibrary.base.BasePresenter

class BloodChartLeftPresenter(bluetoothAdapter: BluetoothAdapter, locationManager: LocationManager)
    :BasePresenter<BloodChartLeftContract.View>(),BloodChartLeftContract.Presenter {


}
