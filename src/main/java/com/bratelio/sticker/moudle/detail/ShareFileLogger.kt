/*
 * Shows a long toast with the absolute path when a zip named after the id exists under the root's
 * packs/share folder; otherwise it does nothing.
 */
package com.bratelio.sticker.moudle.detail

import core.AppContext
import java.io.File
import app.ui.FileUtils
import app.ui.ToastUtils

object ShareFileLogger : (String) -> Unit {
    fun logSavedShare(id: String) {
        val saved = FileUtils.rootDir + File.separator + "packs/share"
        val file = File(saved, "$id.zip")
        if (file.exists()) {
            ToastUtils.showLong(AppContext.getContext(), "Saved: ${file.absolutePath}")
        }
    }

    override fun invoke(id: String) {
        logSavedShare(id)
    }
}
