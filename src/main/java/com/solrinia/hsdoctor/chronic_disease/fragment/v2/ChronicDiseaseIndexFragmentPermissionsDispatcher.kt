/*
 * Gates ChronicDiseaseIndexFragment.checkPermission behind the Bluetooth, Bluetooth admin and fine
 * location permissions. When all are held, it runs at once. Otherwise they are requested with code
 * 0, and onRequestPermissionsResult later runs checkPermission if everything was granted. If not,
 * it shows the denied message while a rationale is still allowed, and the never-ask message when
 * it is not.
 */
@file:JvmName("ChronicDiseaseIndexFragmentPermissionsDispatcher")

package com.solrinia.hsdoctor.chronic_disease.fragment.v2

import permissions.dispatcher.PermissionUtils

private const val REQUEST_CHECKPERMISSION = 0

private val PERMISSION_CHECKPERMISSION = arrayOf("android.permission.BLUETOOTH", "android.permission.BLUETOOTH_ADMIN", "android.permission.ACCESS_FINE_LOCATION")

fun ChronicDiseaseIndexFragment.checkPermissionWithPermissionCheck() {
    if (PermissionUtils.hasSelfPermissions(requireActivity(), *PERMISSION_CHECKPERMISSION)) {
        checkPermission()
    } else {
        requestPermissions(PERMISSION_CHECKPERMISSION, REQUEST_CHECKPERMISSION)
    }
}

fun ChronicDiseaseIndexFragment.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    when (requestCode) {
        REQUEST_CHECKPERMISSION -> {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                checkPermission()
            } else {
                // A denial with no rationale to show means the user blocked further prompts.
                if (!PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSION_CHECKPERMISSION)) {
                    showNeverAskForPermission()
                } else {
                    showDeniedForPermission()
                }
            }
        }
    }
}
