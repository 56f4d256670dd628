/*
 * Dispatches the camera permission for DoctorGroupFragmentV2. The check function opens the scanner
 * at once when CAMERA is already granted and otherwise requests it. The result function routes the
 * user's answer to the fragment's annotated methods.
 */
package com.solrinia.hsdoctor.fragment.main

import android.Manifest
import permissions.dispatcher.PermissionUtils

/**
 * Ties a permission result back to this check; results with any other request code fall through
 * the when and are ignored.
 */
private const val REQUEST_CHECKCAMEARPERMISSION = 6

private val PERMISSION_CHECKCAMEARPERMISSION = arrayOf(Manifest.permission.CAMERA)

fun DoctorGroupFragmentV2.checkCamearPermissionWithPermissionCheck() {
    val context = requireActivity()
    if (PermissionUtils.hasSelfPermissions(context, *PERMISSION_CHECKCAMEARPERMISSION)) {
        checkCamearPermission()
    } else {
        requestPermissions(PERMISSION_CHECKCAMEARPERMISSION, REQUEST_CHECKCAMEARPERMISSION)
    }
}

fun DoctorGroupFragmentV2.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    when (requestCode) {
        REQUEST_CHECKCAMEARPERMISSION -> {
            // A grant opens the scanner. On denial, a false rationale flag means "never ask again"
            // was chosen; otherwise the rationale dialog is shown.
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                checkCamearPermission()
            } else {
                if (!PermissionUtils.shouldShowRequestPermissionRationale(this,
                        *PERMISSION_CHECKCAMEARPERMISSION)) {
                    showNeverAskForCamearPermission()
                } else {
                    showDeniedForCamearPermission()
                }
            }
        }
    }
}
