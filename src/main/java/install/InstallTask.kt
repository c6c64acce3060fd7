/*
 * Runs one synchronous attempt to add a stored pack through WaHelper and reports to the callback
 * in a fixed order. onStart comes first, then onCancel, onProgress followed by onSuccess, or
 * onFailed, and onComplete comes last.
 */
package install

import android.app.Activity
import app.blocklist.WaHelper
import com.bratelio.sticker.pojo.StickerPack

/** Adds one stored pack to WhatsApp and reports the stages to its callback. */
class InstallTask(private val activity: Activity, private val pack: StickerPack, private val callback: InstallCallback) {

    fun run() {
        callback.onStart()
        // The sticker count is used as both progress and total. A pack with no sticker list
        // reports 0 of 0.
        val count = pack.stickers?.size?.toLong() ?: 0L
        if (activity.isFinishing) {
            callback.onCancel()
        } else if (WaHelper.addStickerPackToWa(activity, pack, "MakePack")) {
            callback.onProgress(count, count)
            callback.onSuccess()
        } else {
            callback.onFailed(-1, "WhatsApp could not take pack " + pack.identifier)
        }
        callback.onComplete()
    }

    interface InstallCallback {
        fun onStart()
        fun onProgress(progress: Long, total: Long)
        fun onComplete()
        fun onSuccess()
        fun onCancel()
        fun onFailed(code: Int, message: String)
    }
}
