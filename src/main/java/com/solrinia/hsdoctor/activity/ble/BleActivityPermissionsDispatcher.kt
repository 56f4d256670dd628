/*
 * Runs BleActivity.checkPermission only once the Bluetooth and fine-location permissions are
 * granted. It either calls it at once or asks the system using request code 0.
 * onRequestPermissionsResult sends the answer for that code to checkPermission, the never-ask
 * handler or the denied handler.
 */
@file:JvmName("BleActivityPermissionsDispatcher")

package com.solrinia.hsdoctor.activity.ble

import androidx.core.app.ActivityCompat

import permissions.dispatcher.PermissionUtils

/**
 * The code is 0 here and 1 in the BleActivity2 dispatcher. Each result callback acts only on the
 * code its own file sent.
 */
private const val REQUEST_CHECKPERMISSION = 0

private val PERMISSION_CHECKPERMISSION = arrayOf("android.permission.BLUETOOTH", "android.permission.BLUETOOTH_ADMIN", "android.permission.ACCESS_FINE_LOCATION")

fun BleActivity.checkPermissionWithPermissionCheck() {
    if (PermissionUtils.hasSelfPermissions(this, *PERMISSION_CHECKPERMISSION)) {
        checkPermission()
    } else {
        ActivityCompat.requestPermissions(this, PERMISSION_CHECKPERMISSION, REQUEST_CHECKPERMISSION)
    }
}

fun BleActivity.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    when (requestCode) {
        REQUEST_CHECKPERMISSION -> {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                checkPermission()
            } else if (!PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSION_CHECKPERMISSION)) {
                showNeverAskForPermission()
            } else {
                showDeniedForPermission()
            }
        }
        else -> {
        }
    }
}
