/*
 * Wraps an activity so that a set of runtime permissions can be checked in one call: with creates
 * the wrapper, and hasPermissions asks ContextCompat about each permission.
 */
package app.vod.helpers;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

/** Checks runtime permissions for an activity. */
public class PermissionHelper {
    private final Activity activity;

    private PermissionHelper(Activity activity) {
        this.activity = activity;
    }

    public static PermissionHelper with(Activity activity) {
        return new PermissionHelper(activity);
    }

    /** Whether every one of the permissions is granted. */
    public boolean hasPermissions(String... permissions) {
        // Stops at the first permission that is not granted; an empty list counts as granted and
        // returns true.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
