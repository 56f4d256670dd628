/*
 * Camera permission flow for DoctorGroupFragment: asks for CAMERA when it is missing and, once the
 * result comes back, calls the fragment's granted, denied or never-ask method.
 */
package com.solrinia.hsdoctor.fragment.main;

import permissions.dispatcher.PermissionUtils;

final class DoctorGroupFragmentPermissionsDispatcher {

  private static final int REQUEST_CHECKCAMEARPERMISSION = 5;

  private static final String[] PERMISSION_CHECKCAMEARPERMISSION = {"android.permission.CAMERA"};

  private DoctorGroupFragmentPermissionsDispatcher() {
  }

  static void checkCamearPermissionWithPermissionCheck(DoctorGroupFragment target) {
    if (PermissionUtils.hasSelfPermissions(target.requireActivity(), PERMISSION_CHECKCAMEARPERMISSION)) {
      target.checkCamearPermission();
    } else {
      // The answer arrives in the fragment's onRequestPermissionsResult, which passes it back
      // here.
      target.requestPermissions(PERMISSION_CHECKCAMEARPERMISSION, REQUEST_CHECKCAMEARPERMISSION);
    }
  }

  static void onRequestPermissionsResult(DoctorGroupFragment target, int requestCode, int[] grantResults) {
    switch (requestCode) {
      case REQUEST_CHECKCAMEARPERMISSION:
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.checkCamearPermission();
      } else {
        // When the system says no rationale should be shown after a denial, this is treated as
        // never-ask; otherwise the user may be asked again.
        if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_CHECKCAMEARPERMISSION)) {
          target.showNeverAskForCamearPermission();
        } else {
          target.showDeniedForCamearPermission();
        }
      }
      break;
      default:
      break;
    }
  }

}
