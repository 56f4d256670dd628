/*
 * Guards MainActivity's call that needs the camera. When the permission is already held, it calls
 * checkCamearPermission at once. Otherwise it keeps the arguments and asks for the permission. The
 * activity must pass its permission result to onRequestPermissionsResult, which replays the call
 * on a grant or reports a never-ask or a denied answer.
 */
package com.solrinia.hsdoctor.activity.main;

import androidx.core.app.ActivityCompat;

import java.util.Map;

import permissions.dispatcher.PermissionUtils;

final class MainActivityPermissionsDispatcher {

  private static final int REQUEST_CHECKCAMEARPERMISSION = 0;

  private static final String[] PERMISSION_CHECKCAMEARPERMISSION = {"android.permission.CAMERA"};

  /**
   * The arguments of the call waiting on the user's answer.
   */
  private static Map PENDING_CHECKCAMEARPERMISSION;

  private MainActivityPermissionsDispatcher() {
  }

  static void checkCamearPermissionWithPermissionCheck(MainActivity target, Map arguments) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_CHECKCAMEARPERMISSION)) {
      target.checkCamearPermission(arguments);
    } else {
      // The field is static and holds one call. A second request made before the answer replaces
      // the first one's arguments.
      PENDING_CHECKCAMEARPERMISSION = arguments;
      ActivityCompat.requestPermissions(target, PERMISSION_CHECKCAMEARPERMISSION, REQUEST_CHECKCAMEARPERMISSION);
    }
  }

  static void onRequestPermissionsResult(MainActivity target, int requestCode, int[] grantResults) {
    switch (requestCode) {
      case REQUEST_CHECKCAMEARPERMISSION:
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.checkCamearPermission(PENDING_CHECKCAMEARPERMISSION);
      } else {
        // No rationale after a denial means the user chose not to be asked again.
        if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_CHECKCAMEARPERMISSION)) {
          target.showNeverAskForCamearPermission();
        } else {
          target.showDeniedForCamearPermission();
        }
      }
      // Cleared on every answer, so the arguments are never replayed by a later result.
      PENDING_CHECKCAMEARPERMISSION = null;
      break;
      default:
      break;
    }
  }
}
