/*
 * Asks the user for the media or storage permission and reports the outcome through one pending
 * Boolean callback. requestWithCallback stores the request code and callback, then either answers
 * true at once or launches the system permission prompt. When the prompt is denied and no
 * rationale can be shown, the stored request code chooses between answering false, a confirm
 * dialog leading to app settings, or opening settings directly. Each answer clears the callback,
 * so a new request replaces one still waiting.
 */
package gallery

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.activity.result.ActivityResultCaller
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import core.AppContext
import app.sticker.dialog.PermissionConfirmDialog

class PermissionRequester (
    private val contextGetter: () -> Context,
    private val activityGetter: () -> Activity,
    private val fragmentManagerGetter: () -> FragmentManager,
    private val activityResultCaller: ActivityResultCaller
) {
    companion object {
        /**
         * These request codes choose what happens when a permission is denied and no rationale can
         * be shown; any other value just answers false.
         */
        const val REQUEST_REQUIRED_PERMISSIONS = 0
        const val REQUEST_SHOW_ALERT_DIALOG = 1
        const val REQUEST_SHOW_PERMISSION_SETTINGS = 2

        /**
         * Android 13 (TIRAMISU) and up asks for READ_MEDIA_IMAGES; older versions ask for
         * WRITE_EXTERNAL_STORAGE.
         */
        private fun permissionsForSdk(): Array<String> =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                arrayOf(Manifest.permission.READ_MEDIA_IMAGES)
            else
                arrayOf(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)

        /**
         * True only when no permission in the list is denied for the given context.
         */
        fun hasPermissions(context: Context): Boolean =
            permissionsForSdk().map {
                ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
            }.contains(false).not()
    }

    /**
     * Both fields are written by requestWithCallback and read later by the launcher handlers, so
     * they hold the state of the latest request only.
     */
    private var requestCode = REQUEST_REQUIRED_PERMISSIONS
    private var resultCallback: ((Boolean) -> Unit)? = null

    /**
     * Registered during construction, since an ActivityResultCaller needs registration before it
     * is started.
     */
    private val permissionLauncher = createRequestPermissionLauncher()

    // 許可申請 with the callback, 許可がおりた場合のみ trueのcallbackを出す
    fun requestWithCallback(requestCode: Int = REQUEST_REQUIRED_PERMISSIONS, callback: ((Boolean) -> Unit)? = null) {
        this.requestCode = requestCode
        resultCallback = callback
        // If the permissions are already granted, the callback gets true at once and no prompt is
        // shown.
        if (!hasPermissions(contextGetter())) {
            // 許可が必要な場合、permission requestをlaunchする
            permissionLauncher.launch(permissionsForSdk())
        } else {
            //許可があるだけ
            resultCallback?.invoke(true)
            resultCallback = null
        }
    }

    // 許可申請
    fun request(requestCode: Int) {
        requestWithCallback(requestCode)
    }

    /**
     * Registers two launchers: the settings launcher is created first so the permission prompt's
     * handler can capture and launch it.
     */
    private fun createRequestPermissionLauncher(): ActivityResultLauncher<Array<String>> {
        // 許可のsettingactivityからのcallback
        val settingsLauncher = activityResultCaller.registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) {
            //setting結果から許可が通ったかどうか
            resultCallback?.invoke(hasPermissions(contextGetter()))
            resultCallback = null
        }

        // 許可のresult からcallbackを呼びだす
        return activityResultCaller.registerForActivityResult(
            ActivityResultContracts.RequestMultiplePermissions()) {
            // An empty result map also counts as all granted, since it holds no false.
            if (!it.values.contains(false)) {
                // すべて許可された
                resultCallback?.invoke(true)
                resultCallback = null
            } else {
                // Rationale true for every permission means the user can still be asked again, so
                // the caller just gets false; otherwise the request code decides.
                if (!permissionsForSdk().map {
                        ActivityCompat.shouldShowRequestPermissionRationale(activityGetter(), it)
                    }.contains(false)) {
                    // 再度リクエストできるので false を返す
                    resultCallback?.invoke(false)
                    resultCallback = null
                } else {
                    when (this.requestCode) {
                        REQUEST_REQUIRED_PERMISSIONS -> {
                            //falseを返す
                            resultCallback?.invoke(false)
                            resultCallback = null
                        }
                        REQUEST_SHOW_ALERT_DIALOG -> {
                            val dialog =
                                PermissionConfirmDialog().apply {
                                    // Confirming opens this app's details page in system settings,
                                    // and the settings launcher's re-check gives the answer.
                                    onConfirm = {
                                        // settingを強制的にあける
                                        dismissAllowingStateLoss()
                                        runCatching {
                                            val intent = Intent().apply {
                                                action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                                                data = Uri.fromParts(
                                                    "package",
                                                    AppContext.get().packageName,
                                                    null
                                                )
                                            }
                                            settingsLauncher.launch(intent)
                                        }
                                    }
                                    // Cancelling answers false without opening settings.
                                    onCancel = {
                                        dismissAllowingStateLoss()
                                        resultCallback?.invoke(false)
                                        resultCallback = null
                                    }
                                }
                            dialog.show(fragmentManagerGetter(), "PermissionDialog")
                        }
                        REQUEST_SHOW_PERMISSION_SETTINGS -> {
                            // Skips the dialog and opens this app's details page in settings
                            // directly.
                            val intent = Intent().apply {
                                action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                                data = Uri.fromParts(
                                    "package",
                                    AppContext.get().packageName,
                                    null
                                )
                            }
                            settingsLauncher.launch(intent)
                        }
                        else -> {
                            // Unknown request codes answer false.
                            resultCallback?.invoke(false)
                            resultCallback = null
                        }
                    }
                }
            }
        }
    }
}
