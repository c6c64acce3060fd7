/*
 * Puts wallpaper saving behind the storage permission below Android 10: an explanation dialog
 * first, then the system permission request.
 */
package bw

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import analytics.Analytics
import core.AppContext

/**
 * Writing a wallpaper to shared storage needs the storage permission below Android 10. isGranted
 * tells whether that permission has to be confirmed first; request asks the user and goes on when
 * they accept.
 */
object PermissionGate {
    /**
     * True only below Android 10 and only while the write-storage permission is not yet held; on
     * Android 10 and later it is always false.
     */
    fun isGranted(): Boolean = Build.VERSION.SDK_INT < Build.VERSION_CODES.Q &&
        ContextCompat.checkSelfPermission(AppContext.get(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED

    fun request(manager: FragmentManager, isVip: Boolean, portal: String, onGranted: () -> Unit) {
        // With no fragment attached to an activity there is nothing to show a dialog on, so the
        // action runs at once without asking.
        val activity = manager.fragments.firstOrNull()?.activity ?: return onGranted()
        Analytics.logEvent("Wallpaper_Permission_Show", mapOf("portal" to portal, "vip" to isVip.toString()))
        AlertDialog.Builder(activity)
            .setMessage(com.style.personal.R.string.wallpaper_permission_tip)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                lateinit var launcher: ActivityResultLauncher<String>
                // Registered when OK is clicked, under a fixed key, and unregistered in its own
                // callback, so each click makes one request. A refusal, or Cancel, leaves
                // onGranted uncalled.
                launcher = activity.activityResultRegistry.register(
                    "wallpaper_storage_permission",
                    ActivityResultContracts.RequestPermission()
                ) { granted ->
                    launcher.unregister()
                    if (granted) onGranted()
                }
                launcher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }
}
