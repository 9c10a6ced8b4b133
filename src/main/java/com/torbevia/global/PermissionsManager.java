/*
 * Thin static wrappers over the support library: one asks the system for a list of runtime
 * permissions under a single fixed request code, and the other tests whether one permission is
 * already granted to the activity.
 */
package com.torbevia.global;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.List;

public class PermissionsManager {

    // Permissions
    public static final int PERMISSIONS_REQUEST = 100;

    public static void requestPermissions(Activity activity, List<String> perms)
    {
        ActivityCompat.requestPermissions(activity, perms.toArray(new String[0]), PERMISSIONS_REQUEST);
    }

    public static boolean isPermissionGranted(Activity activity, String permission)
    {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

}
