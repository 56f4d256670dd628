/*
 * Gates the meter scan behind the Bluetooth and fine-location permissions. If all are held, it
 * calls checkPermission directly; otherwise it requests them with code 8 and handles the answer
 * when the activity forwards it back.
 */
@file:JvmName("MeterUploadBloodSugarActivityPermissionsDispatcher")

package com.solrinia.hsdoctor.activity

import androidx.core.app.ActivityCompat
import permissions.dispatcher.PermissionUtils

// @formatter:off
private const val REQUEST_CHECKPERMISSION = 8

private val PERMISSION_CHECKPERMISSION = arrayOf("android.permission.BLUETOOTH", "android.permission.BLUETOOTH_ADMIN", "android.permission.ACCESS_FINE_LOCATION")

fun MeterUploadBloodSugarActivity.checkPermissionWithPermissionCheck() {
    if (PermissionUtils.hasSelfPermissions(this, *PERMISSION_CHECKPERMISSION)) {
        checkPermission()
    } else {
        ActivityCompat.requestPermissions(this, PERMISSION_CHECKPERMISSION, REQUEST_CHECKPERMISSION)
    }
}

/**
 * Other request codes are ignored. On denial, the rationale check tells a plain refusal apart from
 * "never ask again", though the activity shows the same toast text in both cases.
 */
fun MeterUploadBloodSugarActivity.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    when (requestCode) {
        REQUEST_CHECKPERMISSION -> {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                checkPermission()
            } else {
                if (!PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSION_CHECKPERMISSION)) {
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
