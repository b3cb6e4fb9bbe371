/*
 * Tells permission callbacks whether every requested permission was granted. It looks only at the
 * result codes, so the order and names of the permissions do not matter.
 */
package app.ui;

import android.content.pm.PackageManager;

/**
 * Reads the results handed to onRequestPermissionsResult.
 */
public class PermissionUtils {

    /**
     * True only when every result is granted. No results (the request was interrupted) count as
     * not granted.
     *
     * @param grantResults Results from onRequestPermissionsResult.
     * @return boolean
     */
    public static boolean isGranted(int[] grantResults) {
        if (grantResults == null || grantResults.length == 0) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
