/*
 * Reads whether the app may post notifications and opens the system settings page where the user
 * can change that.
 */
package com.solrinia.hsdoctor.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;

public class NotificationsUtils {

    public static boolean isNotificationEnabled(Context context) {
        // Reports the app-wide switch only; a channel turned off on its own is not reflected.
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /**
     * Opens the system page for this app's notifications; before Android 8 the app details page.
     */
    public static void toNotificationSetting(Context context) {
        Intent intent;
        // On API 26 and up, the notification page takes the package as an extra.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // A package: URI selects this app's details page.
            intent.setData(android.net.Uri.fromParts("package", context.getPackageName(), null));
        }
        // Needed when the context is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
