/*
 * Extension functions run BloodSugarRecordFragment.checkPermission only when the Bluetooth,
 * Bluetooth admin and fine location permissions are all granted.
 * checkPermissionWithPermissionCheck calls it at once when they are already held; otherwise it
 * requests them under code 4. The fragment must forward its result to onRequestPermissionsResult,
 * which then runs checkPermission or one of the two denial handlers.
 */
package com.solrinia.hsdoctor.fragment.chronic_disease

import android.content.Context
import androidx.fragment.app.Fragment
import permissions.dispatcher.PermissionUtils

private const val REQUEST_CHECKPERMISSION = 4
private val PERMISSION_CHECKPERMISSION = arrayOf("android.permission.BLUETOOTH", "android.permission.BLUETOOTH_ADMIN", "android.permission.ACCESS_FINE_LOCATION")

fun BloodSugarRecordFragment.checkPermissionWithPermissionCheck() {
    val context: Context = requireActivity()
    if (PermissionUtils.hasSelfPermissions(context, *PERMISSION_CHECKPERMISSION)) {
        checkPermission()
    } else {
        requestPermissions(PERMISSION_CHECKPERMISSION, REQUEST_CHECKPERMISSION)
    }
}

fun BloodSugarRecordFragment.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    when (requestCode) {
        REQUEST_CHECKPERMISSION -> {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                checkPermission()
            } else {
                // After a denial, a false rationale result is taken to mean the user chose never
                // to be asked again.
                if (!PermissionUtils.shouldShowRequestPermissionRationale(this as Fragment, *PERMISSION_CHECKPERMISSION)) {
                    showNeverAskForPermission()
                } else {
                    showDeniedForPermission()
                }
            }
        }
        else -> {
        }
    }
}
