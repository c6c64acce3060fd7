/*
 * Decides whether to offer an in-app update and starts it, based on a remote JSON list of update
 * rules. getAppUpdateConfig picks the first rule whose version pattern matches the running version
 * code. Each public entry point acts only on its own rule type: 1 starts a Play immediate flow, 2
 * a throttled Play flexible flow, and 3 a blocking dialog that opens a configured URL. The
 * flexible path keeps per-version show counts and a last-show time in KeyValueStore, plus a flag
 * in ObjectStore that makes the next flexible call skip once. Exceptions thrown while setting up a
 * check are logged, not rethrown.
 */
package app.update

import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import app.config.RemoteConfigLoader
import app.sticker2.StickerPrefs
import com.google.android.material.snackbar.Snackbar
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.appupdate.AppUpdateOptions
import com.google.android.play.core.install.InstallState
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.style.personal.R
import com.bratelio.sticker.moudle.update.AppUpdateConfig
import analytics.Analytics
import logging.Logger2
import core.AppContext as ObjectStore
import storage.KeyValueStore
import java.lang.reflect.Type
import java.util.regex.Pattern

object AppUpdateHelper {

    private const val TAG = "AppUpdateHelper"

    /**
     * Key of the flag put in ObjectStore just before the flexible flow starts. The next
     * startFlexibleUpdateCheck call finds it, removes it and returns, so exactly that one call is
     * skipped.
     */
    private const val KEY_FLEXIBLE_APP_UPDATE_DIALOG_SHOWING =
        "app_update:flexible_dialog_showing"

    /**
     * A new manager is created for each check, and the flexible path's install listener and
     * completeUpdate call use the same instance that started the flow.
     */
    private fun createAppUpdateManager(): AppUpdateManager {
        return AppUpdateManagerFactory.create(ObjectStore.getContext())
    }

    /**
     * Uses find rather than matches, so the pattern may hit any part of the version code: the
     * pattern 12 matches code 1203, while ^12$ matches only 12.
     */
    private fun matchesPattern(pattern: String): Boolean {
        val currentVersionCode = RemoteConfigLoader.getInstance().getAppVersionCode().toString()
        return Pattern.compile(pattern).matcher(currentVersionCode).find()
    }

    /**
     * Returns the first rule whose version pattern matches. It returns null when the config is
     * missing or unparsable, or when no rule matches, because each of those cases throws inside
     * runCatching.
     */
    fun getAppUpdateConfig(): AppUpdateConfig? {
        return runCatching {
            val configString = RemoteConfigLoader.getInstance().getRawConfig("app_update_config")

            val listType: Type =
                Types.newParameterizedType(MutableList::class.java, AppUpdateConfig::class.java)

            val adapter: JsonAdapter<List<AppUpdateConfig>> =
                Moshi.Builder().build().adapter<List<AppUpdateConfig>>(listType)

            // The non-null assertion turns a JSON null result into an exception, which runCatching
            // maps to a null return.
            val configs = adapter.fromJson(configString)!!

            // List order decides precedence: when several patterns match, only the earliest rule
            // is used, even if its type is not the one the caller wants.
            configs.first { matchesPattern(it.version) }
        }.getOrNull()
    }

    /**
     * Runs the local throttles first, in the order total count, per-day count, then time gap, and
     * only then asks Play whether a flexible update is available. The counters are raised only
     * when the flow is actually started. The view anchors the download snackbar and bounds how
     * long the install listener stays registered.
     */
    fun startFlexibleUpdateCheck(view: View, activityResultLauncher: ActivityResultLauncher<IntentSenderRequest
        >) {
        try {
            val showing: Boolean? =
                ObjectStore.get(KEY_FLEXIBLE_APP_UPDATE_DIALOG_SHOWING) as? Boolean
            if (showing == true) {
                ObjectStore.remove(KEY_FLEXIBLE_APP_UPDATE_DIALOG_SHOWING)
                return
            }

            // type 2: flexible update
            val appUpdateConfig = getAppUpdateConfig()
                ?.takeIf { it.type == 2 } ?: return

            Logger2.info(TAG, "startFlexibleUpdateCheck: ")

            val appVersionCode =
                RemoteConfigLoader.getInstance().getAppVersionCode()
            val showCount = KeyValueStore.getInstance()
                .getInt("app_update:$appVersionCode:flexible_show_count", 0)
            // A null limit means no cap. With limit 3 and three earlier shows for this version
            // code, the check stops here.
            if (showCount >= (appUpdateConfig.limit ?: Int.MAX_VALUE)) {
                return
            }

            val day = StickerPrefs.getActiveDay()
            // The per-day counter is keyed by both StickerPrefs.getActiveDay and the version code,
            // so a new count starts when either changes. A null dayCount removes this cap.
            val dayShowCount = KeyValueStore.getInstance().getInt("app_update:$appVersionCode:day_$day:flexible_show_count")
            Logger2.info(TAG, "startFlexibleUpdateCheck: day: $dayShowCount:${appUpdateConfig.dayCount}")
            if (dayShowCount >= (appUpdateConfig.dayCount ?: Int.MAX_VALUE)) {
                return
            }

            val lastShowTime = KeyValueStore.getInstance()
                .getLong("app_update:$appVersionCode:flexible_last_show_time", -1)
            // -1 means no time was stored. Otherwise, with a duration of 86400000 and a show one
            // hour ago, the difference of 3600000 is below the duration and the check stops.
            if (lastShowTime != -1L) {
                if (appUpdateConfig.duration != null) {
                    if (System.currentTimeMillis() - lastShowTime < appUpdateConfig.duration) {
                        return
                    }
                }
            }

            val appUpdateManager =
                createAppUpdateManager()
            val appUpdateInfoTask = appUpdateManager.getAppUpdateInfo()
            Logger2.info(TAG, "startFlexibleUpdateCheck: fetch info")
            // Only success is handled. If the info task fails, nothing is shown and no counter
            // changes.
            appUpdateInfoTask.addOnSuccessListener { appUpdateInfo: AppUpdateInfo ->
                val updateAvailability = appUpdateInfo.updateAvailability()
                val isFlexibleUpdateAllowed =
                    appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)

                if (updateAvailability == UpdateAvailability.UPDATE_AVAILABLE
                    && isFlexibleUpdateAllowed
                ) {
                    Logger2.info(TAG, "startFlexibleUpdateCheck: ${appUpdateInfo.availableVersionCode()}")
                    // Follows the download of the flexible update. Once it reaches DOWNLOADED, a
                    // snackbar on the given view lets the user call completeUpdate to install it.
                    val listener =
                        InstallStateUpdatedListener { state: InstallState ->
                            if (state.installStatus() == InstallStatus.DOWNLOADING) {
                                Logger2.info(
                                    TAG,
                                    "startFlexibleUpdateCheck: InstallStatus.DOWNLOADING:${state.bytesDownloaded()}:${state.totalBytesToDownload()}"
                                )
                            } else if (state.installStatus() == InstallStatus.DOWNLOADED) {
                                Logger2.info(
                                    TAG,
                                    "startFlexibleUpdateCheck: InstallStatus.DOWNLOADED"
                                )

                                // LENGTH_INDEFINITE keeps the snackbar on screen until the action
                                // is tapped or the snackbar is dismissed.
                                val timeInterval = Snackbar.LENGTH_INDEFINITE
                                Snackbar
                                    .make(view, "An update has just been downloaded.", timeInterval)
                                    .setAction("Reload") { v: View ->
                                        Analytics.logEvent("AppVersion", "Reload", "Click")
                                        appUpdateManager.completeUpdate()
                                    }
                                    .setActionTextColor(
                                        ContextCompat.getColor(
                                            ObjectStore.getContext(),
                                            R.color.colorAccent
                                        )
                                    )
                                    .show()
                            } else if (state.installStatus() == InstallStatus.FAILED) {
                                Logger2.info(TAG, "startFlexibleUpdateCheck: InstallStatus.FAILED")
                            } else {
                                state.installStatus()
                            }
                        }
                    appUpdateManager.registerListener(listener)
                    // Unregisters the install listener when the view leaves the window, then
                    // removes itself, so the listener does not outlive the screen that would show
                    // the snackbar.
                    view.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                        override fun onViewAttachedToWindow(v: View) {}
                        override fun onViewDetachedFromWindow(v: View) {
                            appUpdateManager.unregisterListener(listener)
                            v.removeOnAttachStateChangeListener(this)
                        }
                    })
                    // With no duration, the stored time is cleared, so the time-gap check above is
                    // skipped on the next call.
                    if (appUpdateConfig.duration == null) {
                        KeyValueStore.getInstance()
                            .remove("app_update:$appVersionCode:flexible_last_show_time")
                    } else {
                        KeyValueStore.getInstance().putLong(
                            "app_update:$appVersionCode:flexible_last_show_time",
                            appUpdateConfig.duration,
                            System.currentTimeMillis()
                        )
                    }
                    // Both counters are raised before the flow starts, so a show is counted even
                    // if the user declines the update.
                    KeyValueStore.getInstance().increment("app_update:$appVersionCode:flexible_show_count")
                    KeyValueStore.getInstance().increment("app_update:$appVersionCode:day_${StickerPrefs.getActiveDay()}:flexible_show_count")
                    Analytics.logEventWithParams("AppVersion", mapOf("portal" to "Flexible"), "Dialog", "Show")
                    // Set just before the flow starts, which makes the next flexible check return
                    // early once.
                    ObjectStore.put(KEY_FLEXIBLE_APP_UPDATE_DIALOG_SHOWING, true)
                    appUpdateManager.startUpdateFlowForResult(
                        appUpdateInfo,
                        activityResultLauncher,
                        AppUpdateOptions.newBuilder(AppUpdateType.FLEXIBLE).build()
                    )
                }
            }
        } catch (e: Throwable) {
            Logger2.error(TAG, "startFlexibleUpdateCheck: ", e)
        }
    }

    /**
     * Shows a non-cancelable dialog whose confirm button opens the configured URL with
     * ACTION_VIEW. It runs only for a type 3 rule with a non-blank url.
     */
    fun showForceUpdateDialog(fragmentActivity: FragmentActivity) {
        try {
            // type 3: forced update through the configured url
            val appUpdateConfig = getAppUpdateConfig()?.takeIf {
                it.type == 3
                        && !it.url.isNullOrBlank()
            } ?: return
            // Any dialog already shown under the same tag is removed synchronously first, so
            // repeated calls leave at most one copy on screen.
            val fragment = fragmentActivity.supportFragmentManager.findFragmentByTag(FRAGMENT_TAG)
            if (fragment != null) {
                fragmentActivity.supportFragmentManager.beginTransaction()
                    .run {
                        remove(fragment)
                        commitNowAllowingStateLoss()
                    }
            }

            // The confirm listener opens the URL but does not dismiss the dialog, so the dialog is
            // still there when the user comes back.
            UpdateDialogFragment.create().run {
                setOnConfirmListener {
                    Analytics.logEventWithParams("AppVersion", mapOf("portal" to "Force"),"Update", "Click")
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(appUpdateConfig.url))
                    fragmentActivity.startActivity(intent)
                }
                show(fragmentActivity.supportFragmentManager, FRAGMENT_TAG)
            }
            Analytics.logEventWithParams("AppVersion",  mapOf("portal" to "Force"), "Dialog", "Show")
        } catch (t: Throwable) {
            Logger2.error(TAG, "showForceUpdateDialog: ", t)
        }
    }

    /**
     * Unlike the flexible path, no counters or time gaps apply here. Every call with a type 1 rule
     * asks Play and starts the immediate flow when an update is available and that type is
     * allowed.
     */
    fun startImmediateUpdateCheck(activityResultLauncher: ActivityResultLauncher<IntentSenderRequest
        >) {
        try {
            // type 1: immediate update
            val appUpdateConfig = getAppUpdateConfig()?.takeIf {
                it.type == 1
            } ?: return
            Logger2.info(TAG, "startImmediateUpdateCheck: fetch info")
            val appUpdateManager =
                createAppUpdateManager()
            val appUpdateInfoTask = appUpdateManager.getAppUpdateInfo()
            appUpdateInfoTask.addOnSuccessListener { appUpdateInfo: AppUpdateInfo ->
                val updateAvailability = appUpdateInfo.updateAvailability()
                val isImmediateUpdateAllowed =
                    appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)

                Logger2.info(TAG, "startImmediateUpdateCheck: result${updateAvailability}:${isImmediateUpdateAllowed}")
                if (updateAvailability == UpdateAvailability.UPDATE_AVAILABLE
                    && isImmediateUpdateAllowed
                ) {
                    Analytics.logEventWithParams("AppVersion", mapOf("portal" to "Immediate"), "Dialog", "Show")
                    appUpdateManager.startUpdateFlowForResult(
                        appUpdateInfo,
                        activityResultLauncher,
                        AppUpdateOptions.newBuilder(AppUpdateType.IMMEDIATE).build()
                    )
                }
            }
        } catch (e: Throwable) {
            Logger2.error(TAG, "startImmediateUpdateCheck: ", e)
        }
    }

    /**
     * The same tag is used both to find an older force dialog and to show the new one.
     */
    private const val FRAGMENT_TAG = "AppUpdateForceDialogFragment"

}
