/*
 * Adds a made pack by running one InstallTask right away on the calling thread.
 */
package installer

import android.app.Activity
import com.bratelio.sticker.pojo.StickerPack
import install.InstallTask

/** Adds a made pack to WhatsApp. */
object PackInstaller {
    fun install(activity: Activity, pack: StickerPack, callback: InstallTask.InstallCallback) {
        InstallTask(activity, pack, callback).run()
    }
}
