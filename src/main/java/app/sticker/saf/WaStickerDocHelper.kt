package app.sticker.saf

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import app.auth.SafAuthState
import core.AppContext
import bus.EventBus
import bus.TabEvent
import log.Logger
import app.sheet.SafCrashWarningSheet
import app.ui.SafHelper
import app.ui.ToastUtils
import analytics.Analytics
import com.bratelio.sticker.moudle.stickers.wa.SAFHintActivity
import com.bratelio.sticker.utils.extensions.runSafely
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Helper utilities for WhatsApp Stickers directory (WAStickers) document access.
 *
 * Requests folder access through the Android Storage Access Framework (SAF) and handles the result.
 */
object WaStickerDocHelper {
    private const val TAG = "WAStickerDocHelper"
    @JvmField val instance = this

    private fun addWindowHint(activity: Activity) {
        Logger.debug(TAG, "addWindowHint")
        EventBus.getInstance().post(TabEvent(900, "window_hint"))
        activity.startActivity(Intent(activity, SAFHintActivity::class.java))
    }

    /**
     * Show warning dialog when SAF crash is detected.
     *
     * @param fragment The fragment context.
     */
    private fun safCrashWarning(fragment: Fragment) {
        Logger.debug(TAG, "safCrashWarning")
        Analytics.logEvent("StickerList", "WA", "SafCrash", "Dlg", "Warning", "Show")
        fragment.runSafely {
            SafCrashWarningSheet()
                .show(fragment.childFragmentManager, "saf_crash_warning")
        }
    }

    /**
     * Handle the activity result from SAF document picker.
     *
     * @param requestCode The request code.
     * @param resultCode The result code.
     * @param data The result intent containing the selected URI.
     * @param onResult Callback invoked when processing is complete.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?, onResult: Runnable?) {
        Logger.debug(TAG, "onActivityResult")
        EventBus.getInstance().post(TabEvent(900, "grant_uri"))
        if (requestCode == 2333) {
            SafHelper.onActivityResult(resultCode, data)
            onResult?.run()
        }
    }

    /**
     * Start the SAF document picker flow for WAStickers access.
     *
     * Shows a toast, requests folder access and, after a short delay, opens the SAF hint screen.
     * Shows a SAF crash warning if the request fails.
     *
     * @param fragment The fragment initiating the request.
     * @param force If true, skips [SafAuthState.onAuthStart].
     * @param onOpen Callback invoked before the picker is launched.
     */
    fun startAuth(fragment: Fragment, force: Boolean, onOpen: (() -> Unit)?) {
        Logger.debug(TAG, "startAuth")
        ToastUtils.showLong(AppContext.context, "Select the document")
        onOpen?.invoke()
        val activity = fragment.activity ?: return
        runCatching {
            if (!force) {
                SafAuthState.onAuthStart()
            }

            SafHelper.requestFolderAccess(activity)
            fragment.viewLifecycleOwner.lifecycleScope.launch {
                delay(1e3.toLong())
                addWindowHint(activity)
            }
        }.onFailure {
            safCrashWarning(fragment)
        }
    }
}
