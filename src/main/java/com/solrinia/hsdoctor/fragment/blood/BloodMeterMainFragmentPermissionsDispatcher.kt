/*
 * Checks Bluetooth and fine-location permissions for BloodMeterMainFragment. When all three
 * permissions are held, checkPermission runs immediately; otherwise they are requested under code
 * 2. The result must be forwarded to onRequestPermissionsResult, which continues on a full grant
 * and otherwise chooses between two denial messages.
 */
package com.solrinia.hsdoctor.fragment.blood

import android.Manifest
import permissions.dispatcher.PermissionUtils

private const val REQUEST_CHECKPERMISSION = 2

private val PERMISSION_CHECKPERMISSION = arrayOf(Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.ACCESS_FINE_LOCATION)

fun BloodMeterMainFragment.checkPermissionWithPermissionCheck() {
  if (PermissionUtils.hasSelfPermissions(requireActivity(), *PERMISSION_CHECKPERMISSION)) {
    checkPermission()
  } else {
    this.requestPermissions(PERMISSION_CHECKPERMISSION, REQUEST_CHECKPERMISSION)
  }
}

fun BloodMeterMainFragment.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
  when (requestCode) {
    // Result codes other than 2 fall through this when block and are ignored.
    REQUEST_CHECKPERMISSION -> {
      if (PermissionUtils.verifyPermissions(*grantResults)) {
        checkPermission()
      } else {
        // A denial with no rationale to show means the system will no longer prompt, so the
        // never-ask message is shown.
        if (!PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSION_CHECKPERMISSION)) {
          showNeverAskForPermission()
        } else {
          showDeniedForPermission()
        }
      }
    }
  }
}
