package com.telsara.drive.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;

/**
 * This is used to check if All required permissions are granted to the application
 * or not.
 *
 */
public class PermissionsValidator {

    /**
     * Mandatory permissions to be granted.
     */
    public static final String[] MANDATORY_PERMISSIONS = new String[]{
            Manifest.permission.READ_CONTACTS
    };

    private Context context;

    public PermissionsValidator(Context context) {
        this.context = context;
    }

    /**
     * Check if all Mandatory Permissions Granted Or not.
     * @return boolean true all granted false not.
     *
     */
    public boolean allMandatoryPermissionsGranted() {
        boolean granted = true;
        // There is no early exit. Any denied permission makes the result false.
        for (String mandatoryPermission : MANDATORY_PERMISSIONS) {
            if(ContextCompat.checkSelfPermission(context, mandatoryPermission) == PackageManager.PERMISSION_DENIED) {
                granted = false;
            }
        }
        // Notification listener access is checked only after all runtime permissions are granted.
        if(granted) {
            granted = isNotificationPermissionGranted();
        }
        return granted;
    }

    /**
     * Check if the given permission is granted or not.
     * @return boolean true permission granted false not.
     *
     */
    public boolean isPermissionsGranted(String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     *Check if the notification permission is granted or not.
     */
    public boolean isNotificationPermissionGranted() {
        // Settings.Secure.getString returns null when the setting is absent. The check then passes
        // if the app's package name appears anywhere in the string.
        String notificationSettings = Settings.Secure.getString(context.getContentResolver(),
                "enabled_notification_listeners");
        String packageName = context.getPackageName();
        return notificationSettings != null && notificationSettings.contains(packageName);
    }
}
