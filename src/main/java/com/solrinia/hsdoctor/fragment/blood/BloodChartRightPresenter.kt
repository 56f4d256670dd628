/*
 * Presenter for the right-side chart, built from a Bluetooth adapter and a location manager, with
 * its behaviour coming from BasePresenter typed to the chart's view contract.
 */
package com.solrinia.hsdoctor.fragment.blood

import android.bluetooth.BluetoothAdapter
import android.location.LocationManager
import com.jy.baselibrary.base.BasePresenter

class BloodChartRightPresenter(bluetoothAdapter: BluetoothAdapter
                               , locationManager: LocationManager) : BasePresenter<BloodChartRightContract.View>(), BloodChartRightContract.Presenter {

}
