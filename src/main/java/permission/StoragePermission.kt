/*
 * Either reports write access as already available or asks for it, and hands onResult a boolean
 * without waiting for the dialog.
 */
package permission

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

/** Storage write access for saving wallpapers: from Android 10 on MediaStore needs none. */
object StoragePermission {
    fun requestPermission(activity: Activity, onResult: (Boolean) -> Unit) {
        // From Android Q on, granted is true without any check, so nothing is asked.
        val granted = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ||
            ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
        if (!granted) {
            // Uses request code 0, and the answer goes to the activity's
            // onRequestPermissionsResult.
            ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 0)
        }
        // Gets the state from before the dialog, so it is false whenever the dialog was just
        // shown.
        onResult(granted)
    }
}
